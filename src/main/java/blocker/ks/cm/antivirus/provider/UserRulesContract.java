/*
 * Holds the content URI of the user_rules table, built from the provider's base URI.
 */
package blocker.ks.cm.antivirus.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 用户规则表
 */
public final class UserRulesContract implements BaseColumns {

    public static final Uri contentUri = Uri.withAppendedPath(FirewallUri.baseUri, "user_rules");

}
