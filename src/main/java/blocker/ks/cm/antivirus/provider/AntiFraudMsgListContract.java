/*
 * Holds the content URI of the anti_fraud_msg_list table, built from the provider's base URI and
 * table name.
 */
package blocker.ks.cm.antivirus.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 反诈骗短信表
 */
public final class AntiFraudMsgListContract implements BaseColumns {
    public static final Uri contentUri = Uri.withAppendedPath(FirewallUri.baseUri, FirewallProvider.TABLE_ANTI_FRAUD_MSG_LIST);
}
