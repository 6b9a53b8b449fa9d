/*
 * Runnable that reads the family records for one id from FamilyDataManager and passes the list to
 * the callback on the thread that runs it. With a null callback the read still happens, but the
 * list is dropped.
 */
package blocker.ks.cm.antivirus.family.store;

import blocker.ks.cm.antivirus.family.model.FamilyInfo;

import java.util.List;

final class MembersLoader implements Runnable{
    private  FamilyDataManager manager;
    private String familyId;
    private FamilyListCallback callback;

    MembersLoader(FamilyDataManager manager,String familyId,FamilyListCallback callback){
        this.manager = manager;
        this.familyId = familyId;
        this.callback = callback;
    }
    @Override
    public void run(){
        List<FamilyInfo> list = manager.getMembers(familyId);
        FamilyListCallback callback = this.callback;
        if (callback != null){
            callback.onLoaded(list);
        }
    }


}
