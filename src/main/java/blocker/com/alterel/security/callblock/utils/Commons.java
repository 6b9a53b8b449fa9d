/*
 * Static front for host-app services. A registered ICommons delegate supplies locale, identifiers,
 * activity starts, view inflation and event recording. Each method falls back to a fixed value or
 * does nothing when no delegate is set, except inflateView, which needs one, so setDelegate should
 * run first.
 */
package blocker.com.alterel.security.callblock.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import blocker.com.alterel.security.callblock.interfaces.ICommons;
import blocker.com.alterel.security.util.Validate;

public class Commons {
    protected static ICommons delegate;
    protected static String defaultLocale = "en_US";
    
    public static String serial = "";
    
	static {
		// Build.SERIAL is read only on API level 9 and above; on older levels or on any error,
		// serial stays "".
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				serial = Build.SERIAL;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

    public static void setDelegate(ICommons delegate) {
        Commons.delegate = delegate;
    }

    public static boolean startActivity(Context ctx, Intent intent) {
        boolean res = false;
        if (delegate != null) {
            res = delegate.startActivitySafely(ctx, intent);
        } else {
            try {
                ctx.startActivity(intent);
                res = true;
            } catch (Throwable e) {
            }
        }
        return res;
    }

    public static String getLocale() {
        return delegate != null ? delegate.getLanguage() : defaultLocale;
    }

    /**
     * Each getter below returns the result of the delegate method it calls, or "" when no delegate
     * is set.
     */
    public static String getDeviceId() {
        return delegate != null ? delegate.getCountryCode() : "";
    }

    public static String getChannelId() {
        return delegate != null ? delegate.getLanguage() : "";
    }

    public static String getProductName() {
        return delegate != null ? delegate.getChannelId() : "";
    }

    public static String getAppVersion() {
        return delegate != null ? delegate.getUserAgent() : "";
    }
    
    public static View inflateView(Context context, int layoutId) {
    	// Unlike the other methods there is no fallback here: the delegate is checked with
    	// Validate.checkNotNull before it is used.
    	Validate.checkNotNull(delegate, "sCommons");
    	
    	return delegate.inflateView(context, layoutId);
    }

    public static void saveSetting(String key, String value) {
        // Without a delegate the key and value are dropped.
        if (delegate != null) {
            delegate.recordEvent(key, value);
        }
    }

    public static class Config {
        /**
         * Defaults to 4000 ms. The field is public, static and mutable, so a change applies to
         * every reader.
         */
        public static long timeoutMillis = 4000L;

        public Config() {}
    }

    public static class CompetitorAppConfig {
        public static String[] competitorPackages = {"evberia.callgogolook2", "com.truecaller"};

        public static boolean hasCompetitorInstalled() {
            // Returns false in debug mode or with no delegate; otherwise returns true as soon as
            // any listed package is reported installed.
            if (Commons.delegate == null || DebugMode.enabled) {
                return false;
            }
            for (String pkg : competitorPackages) {
                if (Commons.delegate.isPackageInstalled(pkg)) {
                    return true;
                }
            }
            return false;
        }
    }
}
