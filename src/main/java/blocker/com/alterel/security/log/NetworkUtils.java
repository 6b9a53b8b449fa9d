/*
 * Reports connectivity from ConnectivityManager in three ways: any usable connection, Wi-Fi alone,
 * and a small numeric code for the active network type. The two availability checks treat
 * CONNECTING as available. They also return false on a null context, a missing service or any
 * thrown error. isWifi is built on the numeric code, so it looks only at the active network.
 */
package blocker.com.alterel.security.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络相关
 */
public final class NetworkUtils {

    /**
     * Is network available
     *
     * @param context Context
     * @return result
     */
    public static boolean isNetworkAvailable(Context context) {
        return hasAnyConnection(context);
    }

    /**
     * Is wifi available
     *
     * @param context Context
     * @return result
     */
    public static boolean isWifiAvailable(Context context) {
        return hasWifiConnection(context);
    }

    /**
     * Checks mobile, then Wi-Fi, and returns true on the first one that is connected or
     * connecting. Only if neither is, it falls back to the active network's isConnected, which
     * covers other types such as Ethernet.
     */
    private static boolean hasAnyConnection(Context context) {
        boolean hasConnection = false;

        if (null == context) return hasConnection;

        ConnectivityManager connectivity = null;
        try {
            // A failed service lookup is treated like a missing service: no connection.
            connectivity = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            /* ignore */
        }
        if (null == connectivity) return hasConnection;

        try {
            // Check mobile
            NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (null != mobile) {
                final NetworkInfo.State state = mobile.getState();
                if (state == NetworkInfo.State.CONNECTED
                        || state == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }

            // Check wifi
            NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null != wifi) {
                final NetworkInfo.State state = wifi.getState();
                if (state == NetworkInfo.State.CONNECTED
                        || state == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }

            // Check any other connection
            NetworkInfo others = connectivity.getActiveNetworkInfo();
            if (null != others) {
                hasConnection = others.isConnected();
                return hasConnection;
            }
        } catch (Throwable t) {
            /* ignore */
        }

        return false;
    }

    /**
     * Looks only at the Wi-Fi network's state; unlike the check above, it never falls back to the
     * active network.
     */
    private static boolean hasWifiConnection(Context context) {
        boolean hasWifi = false;

        if (null == context) return hasWifi;

        ConnectivityManager connectivity = null;
        try {
            connectivity = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            /* ignore */
        }
        if (null == connectivity) return hasWifi;

        try {
            // Check wifi
            NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null != wifi) {
                final NetworkInfo.State state = wifi.getState();
                if (state == NetworkInfo.State.CONNECTED
                        || state == NetworkInfo.State.CONNECTING) {
                    hasWifi = true;
                    return hasWifi;
                }
            }
        } catch (Throwable t) {
            /* ignore */
        }

        return hasWifi;
    }

    /**
     * Returns 0 when there is no active network and 1 for Wi-Fi. Mobile types give 2, 3 or 4 for
     * the three subtype groups below, with only LTE giving 4. Every other type or subtype, and any
     * failure, gives 10.
     */
    public static byte getNetworkTypeCode(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = manager.getActiveNetworkInfo();
            if (null != info) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI: {
                        return 1;
                    }
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                        // All five mobile connection types share this subtype mapping.
                        switch (info.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                return 2;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                return 3;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return 4;
                            default:
                        }
                        // A mobile subtype not listed breaks out here and ends with 10.
                        break;
                    default:
                }
                return 10;
            } else {
                return 0;
            }
        } catch (Exception | Error e) {
            return 10;
        }
    }

    public static boolean isWifi(Context context) {
        // True only for code 1, so a null context or any failure gives false through code 10.
        switch (getNetworkTypeCode(context)) {
            case 1:
                return true;
            default:
                return false;
        }
    }
}
