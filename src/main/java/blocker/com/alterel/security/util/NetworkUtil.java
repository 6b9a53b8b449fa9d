/*
 * Static connectivity checks built on ConnectivityManager. The boolean checks treat a CONNECTED or
 * CONNECTING mobile or Wi-Fi network as usable, and turn any failure into false. getNetworkType
 * maps the active network to a byte code, with mobile subtypes sorted into 2G, 3G and 4G classes.
 */
package blocker.com.alterel.security.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		// Both public wrappers pass false, so a thrown failure also reports false.
		return checkNetworkAvailable(context, false);
	}

	public static boolean isWifiConnected(Context context) {
		return checkWifiConnected(context, false);
	}

	/**
	 * defaultValue is returned only when a Throwable escapes the queries; a null context or
	 * manager returns false directly.
	 */
	private static boolean checkNetworkAvailable(Context context, boolean defaultValue) {
		if (context == null) {
			return false;
		}

		ConnectivityManager connectivityManager = null;
		try {
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
			// ignore
		}

		if (connectivityManager == null) {
			return  false;
		}

		try {
			// Mobile is checked before Wi-Fi, and CONNECTING already counts as available. Only
			// when neither matches does the active network's isConnected decide.
			NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobile != null) {
				State state = mobile.getState();
				if (state == State.CONNECTED || state == State.CONNECTING) {
					return true;
				}
			}
			NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifi != null) {
				State state = wifi.getState();
				if (state == State.CONNECTED || state == State.CONNECTING) {
					return true;
				}
			}
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
				return activeNetworkInfo.isConnected();
			}
			return false;
		} catch (Throwable t) {
			// ignore
		}

		return defaultValue;
	}

	private static boolean checkWifiConnected(Context context, boolean defaultValue) {
		if (context == null) {
			return false;
		}

		ConnectivityManager connectivityManager = null;
		try {
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
			// ignore
		}

		if (connectivityManager == null) {
			return  false;
		}

		try {
			NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifi != null) {
				State state = wifi.getState();
				if (state == State.CONNECTED || state == State.CONNECTING) {
					return true;
				}
			}
			return false;
		} catch (Throwable t) {
			// ignore
		}

		return defaultValue;
	}

	/**
	 * @return 0: no network, 1: wifi, 2: 2G, 3: 3G, 4: 4G, 10: unknown
	 */
	public static byte getNetworkType(Context context) {
		// 10 is the starting value. Any exception, including the NullPointerException from a null
		// context, leaves it unchanged.
		byte result = 10;

		try {
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				switch (networkInfo.getType()) {
					case ConnectivityManager.TYPE_WIFI:
						result = 1;
						break;
					case ConnectivityManager.TYPE_MOBILE:
					case ConnectivityManager.TYPE_MOBILE_MMS:
					case ConnectivityManager.TYPE_MOBILE_SUPL:
					case ConnectivityManager.TYPE_MOBILE_DUN:
					case ConnectivityManager.TYPE_MOBILE_HIPRI:
						result = getNetworkClass(networkInfo);
						break;
					default:
						result = 10;
						break;
				}
			} else {
				// No active network gives 0.
				result = 0;
			}
		} catch (Exception e) {
			// ignore
		} catch (Error e) {
			// ignore
		}

		return result;
	}

	/**
	 * Subtypes not listed, newer radio types included, stay at 10.
	 */
	private static byte getNetworkClass(NetworkInfo networkInfo) {
		int result = 10;

		switch (networkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GPRS:
				result = 2;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				result = 3;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				result = 4;
				break;
			default:
				break;
		}

		return (byte) result;
	}

	public static boolean isWifiNetworkType(Context context) {
		boolean result = false;

		byte networkType = getNetworkType(context);
		// True only when the active network is Wi-Fi. Unlike isWifiConnected, a CONNECTING Wi-Fi
		// network that is not active does not count.
		switch (networkType) {
			case 1:
				result = true;
				break;
			default:
				break;
		}

		return result;
	}
}
