/*
 * Applies the same empty-callback pattern to SMS records, covering removal, loading, insertion and
 * change. The enabled flag is true by default with the no-argument constructor or can be set
 * through the other one, and it is read through isEnabled.
 */
package blocker.ks.cm.antivirus.antiharass.calllistener;

import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;

import java.util.List;

public abstract class SimpleSmsListener {
    private boolean enabled = true;

    public void onSmsRemoved(List<SmsRecord> records) {

    }

    public void onSmsLoaded(List<SmsRecord> result) {

    }

    public void onSmsInserted(SmsRecord item) {

    }

    public void onSmsChanged(List<SmsRecord> list) {

    }

    public SimpleSmsListener() {
        this.enabled = true;
    }

    public SimpleSmsListener(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
