package blocker.antivirus.antiharass.ui;

import android.content.DialogInterface;

import blocker.com.alterel.security.callblock.smsfirewall.report.PermissionGuideReport;

/**
 * Dismiss listener for the SMS guide. It reports operation 3 on the record created in
 * startSmsSession.
 */
final class AntiharassActivity$2 implements DialogInterface.OnDismissListener {
    private AntiharassActivity activity;
    private PermissionGuideReport smsRecord;

    AntiharassActivity$2(AntiharassActivity antiharassActivity, PermissionGuideReport permissionGuideReport) {
        this.activity = antiharassActivity;
        this.smsRecord = permissionGuideReport;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (this.activity.smsDialog.dismissed) {
            this.activity.smsDialog.dismissed = false;
        }
        // With the reference cleared, the auto-dismiss check in onResume is skipped.
        this.activity.smsDialog = null;
        this.smsRecord.operation = 3;
        this.smsRecord.send();
    }
}
