/*
 * Callback given the removed CallInfo and how many records remain.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;

public interface RemoveListener {
    void onRemoved(CallInfo callInfo, int remaining);
}
