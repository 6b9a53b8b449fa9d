/*
 * Receives a result code with a message, or a FamilyGuardInfo on success or failure.
 */
package blocker.ks.cm.antivirus.family.listener;

import blocker.ks.cm.antivirus.family.model.FamilyGuardInfo;

public interface FamilyListener {
    void onResult(int errorCode, String message);

    void onSuccess(FamilyGuardInfo info);

    void onFailure(FamilyGuardInfo error);
}
