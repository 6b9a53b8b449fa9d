/*
 * Holds the base content URI whose authority the provider's URI matcher registers.
 */
package blocker.ks.cm.antivirus.provider;

import android.net.Uri;

/**
 * FirewallProvider的URL
 */
public final class FirewallUri {
    static final Uri baseUri = Uri.parse("content://cn.ks.cm.antivirus.firewall.security");
}
