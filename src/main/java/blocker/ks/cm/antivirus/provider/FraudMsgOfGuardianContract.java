/*
 * Holds the content URI of the fraud_msg_of_guardian table, built from the provider's base URI.
 */
package blocker.ks.cm.antivirus.provider;

import android.net.Uri;

/**
 * 反诈骗信息表
 */

public final class FraudMsgOfGuardianContract {

    public static final Uri contentUri = Uri.withAppendedPath(FirewallUri.baseUri, FirewallProvider.TABLE_FRAUD_MSG_OF_GUARDIAN);

}
