/*
 * Receives a list of strings read from the local store, such as fraud messages.
 */
package blocker.ks.cm.antivirus.family.store;

import java.util.List;

public interface StringListCallback {
    void onLoaded(List<String> strings);

}
