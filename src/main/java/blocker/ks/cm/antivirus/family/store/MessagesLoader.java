/*
 * Runnable that reads the stored intercepted messages for a family id and key from
 * FamilyDataManager and passes them to the callback on the thread that runs it. A null callback
 * still triggers the read, but the messages are dropped.
 */
package blocker.ks.cm.antivirus.family.store;

import blocker.ks.cm.antivirus.family.model.InterceptMessage;

import java.util.List;

final class MessagesLoader implements Runnable {
    private FamilyDataManager manager;
    private String familyId;
    private String key;
    private  MemberListCallback callback;
    MessagesLoader(FamilyDataManager manager,String familyId,String key,MemberListCallback callback){
        this.manager = manager;
        this.familyId = familyId;
        this.key = key;
        this.callback = callback;
    }
    @Override
    public void run() {
        List<InterceptMessage> messages = manager.getMessages(familyId,key);
        MemberListCallback callback = this.callback;
        if (callback != null){
            callback.onLoaded(messages);
        }
    }
}
