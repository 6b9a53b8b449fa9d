/*
 * Receives the intercepted messages read from the local store.
 */
package blocker.ks.cm.antivirus.family.store;

import blocker.ks.cm.antivirus.family.model.InterceptMessage;

import java.util.List;

public interface MemberListCallback {
    void onLoaded(List<InterceptMessage> messages);

}
