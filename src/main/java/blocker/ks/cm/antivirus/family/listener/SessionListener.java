/*
 * Receives a result code with a message, or the FamilyInfo once bound.
 */
package blocker.ks.cm.antivirus.family.listener;

import blocker.ks.cm.antivirus.family.model.FamilyInfo;

public interface SessionListener {
    void onResult(int errorCode, String message);

    void onBound(FamilyInfo info);
}
