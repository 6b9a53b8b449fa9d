/*
 * Called by SmsFirewallDialog after confirming deletes the records' rules.
 */
package blocker.antivirus.antiharass.ui;

public interface DialogCallback {
    void onConfirm();
}
