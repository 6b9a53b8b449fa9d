/*
 * Grants access only while DeviceState reports active and AppState reports the context as
 * unrestricted.
 */
package blocker.com.alterel.security.callblock.utils;

import android.content.Context;

import com.common.state.AppState;
import com.common.state.DeviceState;

public class SecurityCodeUtils {
    public static boolean isAccessAllowed(Context context) {
        return DeviceState.isActive()&&!AppState.isRestricted(context);
    }
}
