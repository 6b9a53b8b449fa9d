/*
 * Runnable that reads the fraud message strings from FamilyDataManager and passes them to the
 * callback on whatever thread runs it; with a null callback the read still happens and the result
 * is dropped.
 */
package blocker.ks.cm.antivirus.family.store;

import java.util.List;

final class FraudMessagesLoader implements  Runnable{
    private  FamilyDataManager manager;
    private StringListCallback callback;
    FraudMessagesLoader(FamilyDataManager manager,StringListCallback callback){
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<String> msgList = manager.getFraudMessages();
        StringListCallback callback = this.callback;
        if ( callback != null){
            callback.onLoaded(msgList);
        }
    }
}
