/*
 * Receives a result code with a message, or a GuardianGuardInfo on success or failure.
 */
package blocker.ks.cm.antivirus.family.listener;

import blocker.ks.cm.antivirus.family.model.GuardianGuardInfo;

public interface ActionListener {
    void onResult(int errorCode, String message);

    void onSuccess(GuardianGuardInfo guardianInfo);

    void onFailure(GuardianGuardInfo error);
}
