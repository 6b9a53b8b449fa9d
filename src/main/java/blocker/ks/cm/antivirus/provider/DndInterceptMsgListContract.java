/*
 * Holds the content URI of the dnd_intercept_msg_list table, built from the provider's base URI
 * and table name.
 */
package blocker.ks.cm.antivirus.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 免打扰拦截短信表
 */
public final class DndInterceptMsgListContract implements BaseColumns {
    public static final Uri contentUri = Uri.withAppendedPath(FirewallUri.baseUri, FirewallProvider.TABLE_DND_INTERCEPT_MSG_LIST);
}
