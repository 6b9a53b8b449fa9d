/*
 * Holds the content URI of the family_fraud_info table, built from the provider's base URI.
 */
package blocker.ks.cm.antivirus.provider;

import android.net.Uri;

/**
 * 受护人提交的反诈骗信息表
 */

public final class FamilyFraudInfoContract {

    public static final Uri contentUri = Uri.withAppendedPath(FirewallUri.baseUri, FirewallProvider.TABLE_FAMILY_FRAUD_INFO);
}
