/*
 * Lets the call-blocking code get an Android Context through one getter.
 */
package blocker.com.alterel.security.callblock.interfaces;

import android.content.Context;

public interface IApplication {
    Context getContext();
}
