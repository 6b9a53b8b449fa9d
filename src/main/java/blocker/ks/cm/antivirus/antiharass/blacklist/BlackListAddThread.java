/*
 * Background thread that writes each given CallInfo as a blocking rule, files a blocklist report
 * for it, and reports progress through the MessageSender after every entry; after the loop ends or
 * throws, it notifies the sender and sets the night-mode pending flag.
 */
package blocker.ks.cm.antivirus.antiharass.blacklist;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.base.BlocklistReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.smsblock.SmsBlockUtils;
import blocker.antivirus.dnd.nightsetup.NightModeHelper;

import java.util.List;

public final class BlackListAddThread
        extends Thread {
    private final MessageSender progressCallback;
    private final List<CallInfo> entries;
    /**
     * Chooses the report type passed to BlocklistReport: 1 when true, 2 when false.
     */
    private final boolean intercept;

    public BlackListAddThread(MessageSender paramMessageSender, List<CallInfo> paramList, boolean paramBoolean) {
        this.progressCallback = paramMessageSender;
        this.entries = paramList;
        this.intercept = paramBoolean;
        setName("AddBlackThread");
    }

    @Override
    public final void run() {
        super.run();
        // A null list skips all work, including the finally block.
        if (this.entries != null) {
            try {

                int i = this.entries.size();
                int counter = 0;

                for (CallInfo info : entries) {
                    SmsBlockUtils.addRuleToStore(info);

                    CallRecordReporter.saveCallRecord(new BlocklistReport(this.intercept ? (byte) 1 : (byte) 2, info.phoneNumber, !TextUtils.isEmpty(info.markText)), false);

                    // Progress is sent before the increment, so for three entries the calls are
                    // (3,0), (3,1), (3,2).
                    this.progressCallback.sendProgress(i, counter);
                    counter++;
                }

                return;

            } catch (Exception localException1) {

                return;
            } finally {

                this.progressCallback.sendError();

                NightModeHelper.setPending(true);
            }
        }
    }
}
