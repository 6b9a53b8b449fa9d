/*
 * Holds the content URI of the user_white_list table, built from the provider's base URI.
 */
package blocker.ks.cm.antivirus.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 用户白名单
 */
public final class UserWhiteListContract implements BaseColumns {
    public static final Uri contentUri = Uri.withAppendedPath(FirewallUri.baseUri, "user_white_list");
}
