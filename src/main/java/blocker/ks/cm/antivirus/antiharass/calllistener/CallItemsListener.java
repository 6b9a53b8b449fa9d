/*
 * Single-method callback that receives the list of call items whenever it changes.
 */
package blocker.ks.cm.antivirus.antiharass.calllistener;

import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;

import java.util.List;

public interface CallItemsListener {
    void onItemsChanged(List<CallItemInfo> items);
}
