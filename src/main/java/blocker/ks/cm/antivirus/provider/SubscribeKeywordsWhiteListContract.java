/*
 * Holds the content URI of the subscribe_keywords_white_list table, built from the provider's base
 * URI and table name.
 */
package blocker.ks.cm.antivirus.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 订阅关键字白名单表
 */
public final class SubscribeKeywordsWhiteListContract implements BaseColumns {
    public static final Uri contentUri = Uri.withAppendedPath(FirewallUri.baseUri, "subscribe_keywords_white_list");
}
