/*
 * Receives the guardian records read from the local store.
 */
package blocker.ks.cm.antivirus.family.store;

import blocker.ks.cm.antivirus.family.model.GuardianInfo;

import java.util.List;

public interface GuardianListCallback {
    void onLoaded(List<GuardianInfo> guardianList);

}
