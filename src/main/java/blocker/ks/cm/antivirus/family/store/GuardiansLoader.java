/*
 * Runnable that reads the guardians for one family id from FamilyDataManager and passes the list
 * to the callback on the thread that runs it. With a null callback the read still happens, but the
 * list is dropped.
 */
package blocker.ks.cm.antivirus.family.store;

import blocker.ks.cm.antivirus.family.model.GuardianInfo;

import java.util.List;

final  class GuardiansLoader implements Runnable {
    private FamilyDataManager manager;
    private String familyId;
    private GuardianListCallback callback;

    GuardiansLoader(FamilyDataManager manager,String familyId,GuardianListCallback callback){
        this.manager =manager;
        this.familyId = familyId;
         this.callback = callback;
    }

    @Override
    public void run() {
        List<GuardianInfo> list = manager.getGuardians(familyId);
        GuardianListCallback callback = this.callback;
        if (callback != null){
            callback.onLoaded(list);
        }
    }
}
