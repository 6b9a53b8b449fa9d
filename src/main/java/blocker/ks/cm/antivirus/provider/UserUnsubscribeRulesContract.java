/*
 * Holds the content URI of the user_unsubscribe_rules table, built from the provider's base URI.
 */
package blocker.ks.cm.antivirus.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 退订规则表
 */
public final class UserUnsubscribeRulesContract implements BaseColumns {
    public static final Uri contentUri = Uri.withAppendedPath(FirewallUri.baseUri, "user_unsubscribe_rules");
}
