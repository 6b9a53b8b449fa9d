/*
 * Collects the host-app services the call-blocking code needs. These cover inflating views,
 * launching activities, recording events and checking installed packages, and they report the app
 * name, version, channel, country, language and user agent.
 */
package blocker.com.alterel.security.callblock.interfaces;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public interface ICommons {
    View inflateView(Context context, int layoutId);

    boolean startActivitySafely(Context context, Intent intent);

    void recordEvent(String category, String action);

    boolean isPackageInstalled(String packageName);

    String getAppName();

    String getAppVersion();

    String getChannelId();

    String getCountryCode();

    String getLanguage();

    String getUserAgent();
}
