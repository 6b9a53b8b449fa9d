/*
 * Holds the content URI of the call_block_logs table, built from the provider's base URI.
 */
package blocker.ks.cm.antivirus.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 拦截通话日志表
 */
public final class CallBlockLogsContract implements BaseColumns {
    public static final Uri contentUri = Uri.withAppendedPath(FirewallUri.baseUri, "call_block_logs");
}
