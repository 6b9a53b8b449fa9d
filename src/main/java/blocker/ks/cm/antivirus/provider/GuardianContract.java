/*
 * Holds the content URI of the f_guardian table and extends the empty BindingBase.
 */
package blocker.ks.cm.antivirus.provider;

import android.net.Uri;

/**
 * 守护人
 */

public final class GuardianContract extends BindingBase {

    public static final Uri contentUri = Uri.withAppendedPath(FirewallUri.baseUri, FirewallProvider.TABLE_GUARDIAN);

}
