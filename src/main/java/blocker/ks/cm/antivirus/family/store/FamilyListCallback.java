/*
 * Receives the family records read from the local store.
 */
package blocker.ks.cm.antivirus.family.store;

import blocker.ks.cm.antivirus.family.model.FamilyInfo;

import java.util.List;

public interface FamilyListCallback {
    void onLoaded(List<FamilyInfo> familyList);

}
