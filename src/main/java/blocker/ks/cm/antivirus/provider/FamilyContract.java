/*
 * Holds the content URI of the f_family table and extends the empty BindingBase.
 */
package blocker.ks.cm.antivirus.provider;

import android.net.Uri;

/**
 * 受护人
 */

public final class FamilyContract extends BindingBase {

    public static final Uri contentUri = Uri.withAppendedPath(FirewallUri.baseUri, FirewallProvider.TABLE_FAMILY);
}
