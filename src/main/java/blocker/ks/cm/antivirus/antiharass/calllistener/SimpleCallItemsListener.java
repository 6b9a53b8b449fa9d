/*
 * Adapter for CallItemsListener in which every callback does nothing, so a subclass overrides only
 * the events it needs. An enabled flag fixed at construction is exposed through isEnabled.
 */
package blocker.ks.cm.antivirus.antiharass.calllistener;

import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;

import java.util.List;

public abstract class SimpleCallItemsListener implements CallItemsListener {
    /**
     * The only constructor overwrites this value, so the initializer itself never takes effect.
     */
    private boolean enabled = true;
    public void onCallsLoaded(List<CallItemInfo> result) {

    }

    @Override
    public void onItemsChanged(List<CallItemInfo> reportList) {

    }

    public void onCallInserted(CallItemInfo item) {

    }

    public void onCallsRemoved(List<CallItemInfo> deletes) {

    }

    public void onCallRemoved(CallItemInfo item) {

    }

    public void onRefresh() {

    }

    public SimpleCallItemsListener(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
