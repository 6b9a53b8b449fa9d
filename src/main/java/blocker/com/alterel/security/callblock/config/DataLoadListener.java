/*
 * Callback receiving single SmsRecord results and a separate loaded notification.
 */
package blocker.com.alterel.security.callblock.config;

import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;

public interface DataLoadListener {
    void onLoaded();

    void onResult(SmsRecord smsRecord);
}
