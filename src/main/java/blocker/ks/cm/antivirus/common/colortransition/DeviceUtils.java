/*
 * Static device helpers: starting activities without crashing, choosing a language and country
 * from settings or the system locale, and reading country ISO codes for one or several SIM slots.
 * It also reads the SIM's mobile country code and places the device in a percentage bucket. Most
 * failures are caught and turned into false, empty, null or fallback values instead of exceptions.
 */
package blocker.ks.cm.antivirus.common.colortransition;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import blocker.com.alterel.security.log.DeviceInfo;
import blocker.ks.cm.antivirus.antiharass.key.CompoundKey;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.antiharass.smsblock.PhoneSlotInfo;

import com.common.rom.MiuiCheck;

import java.util.ArrayList;
import java.util.List;

public final class DeviceUtils {
    public static final String MODEL = Build.MODEL;
    /**
     * Build.SERIAL on API 9 and later, otherwise empty; any failure while reading it leaves the
     * value empty.
     */
    public static String serialNumber;
    /**
     * Last hex digit of the padded Android id, 0..15, or -1 until it has been read successfully.
     */
    private static int cachedCountryDigit;

    static {
        DeviceUtils.serialNumber = "";
        try {
            DeviceUtils.serialNumber = ((Build.VERSION.SDK_INT >=Build.VERSION_CODES.GINGERBREAD)?Build.SERIAL:"");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        DeviceUtils.cachedCountryDigit = -1;
    }

    /**
     * Returns false instead of throwing when no activity handles the intent or the start fails in
     * any other way.
     */
    public static boolean startActivitySafely(final Context context, final Intent intent) {
        boolean b = true;
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            b = false;
        } catch (Exception ex2) {
            ex2.printStackTrace();
            b = false;
        }
        return b;
    }

    /**
     * The settings values "language_default" and "country_default" mean: use the system locale.
     * Any throwable during the lookup, such as one from a null context, falls back to language
     * "en" and an empty country.
     */
    public static CompoundKey getLocale(Context context) {
        String language = blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings.getLanguageSelected();
        String country = blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings.getCountrySelected();
        try {
            final Configuration configuration = context.getResources().getConfiguration();
            if (context != null && language.equalsIgnoreCase("language_default") && configuration != null && configuration.locale != null) {
                language = configuration.locale.getLanguage();
            }
            if (context != null && country.equalsIgnoreCase("country_default") && configuration != null && configuration.locale != null) {
                country = configuration.locale.getCountry();
            }
        } catch (Throwable t) {
            country = "";
            language = "en";
        }
        return new CompoundKey(language, country);
    }

    /**
     * Any failure, such as a missing telephony service, gives an empty string.
     */
    private static String getSimOperator() {
        String simOperator;
        try {
            simOperator = ((TelephonyManager) AntiharassApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        } catch (Throwable t) {
            simOperator = "";
        }
        return simOperator;
    }

    public static boolean isWithinPercentage(final int n) {
        return checkPercentage(n);
    }

    // Buckets the device by the last hex digit of its id (0..15) and compares it with n percent of 15
    private static boolean checkPercentage(final int n) {
        if (n <= 0) {
            return false;
        }
        if (n == 100) {
            return true;
        }
        // The digit is read once and cached. If the id is empty or its last character is not hex,
        // the cache stays -1, this call returns false, and the next call tries again.
        if (-1 == DeviceUtils.cachedCountryDigit) {
            try {
                final String paddedAndroidId = DeviceInfo.getPaddedAndroidId(AntiharassApplication.getContext().getApplicationContext());
                if (paddedAndroidId != null && paddedAndroidId.length() > 0) {
                    DeviceUtils.cachedCountryDigit = Integer.parseInt("" + paddedAndroidId.charAt(paddedAndroidId.length() - 1), 16);
                }
            } catch (Exception ex) {}
        }
        final int cachedCountryDigit = DeviceUtils.cachedCountryDigit;
        // For n = 50, (int) 7.5 = 7, so digits 0..7 pass, which is 8 of 16 devices; n = 10 gives
        // 1, so only digits 0 and 1 pass. Values above 100 pass every device with a readable id.
        return DeviceUtils.cachedCountryDigit >= 0 && cachedCountryDigit <= (int) (n / 100.0f * 15.0f);
    }

    /**
     * Prefers the network country ISO and falls back to the SIM's when the network value is empty.
     * Returns null for a null context or a missing telephony service.
     */
    public static String getCountryIso(final Context context) {
        String s;
        if (context == null) {
            s = null;
        } else {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                final String networkCountryIso = telephonyManager.getNetworkCountryIso();
                if (TextUtils.isEmpty(networkCountryIso)) {
                    return telephonyManager.getSimCountryIso();
                }
                s = networkCountryIso;
            } else {
                s = null;
            }
        }
        return s;
    }

    /**
     * With several slots enabled, each slot's telephony service is looked up by its service name.
     * A slot whose lookup throws is skipped, so the list can be shorter than the slot count, and a
     * null name list gives an empty list. Without slots, the list holds the single getCountryIso
     * value, which may be null.
     */
    public static List<String> getCountryIsoList(final Context context) {
        List<String> list;
        if (context == null) {
            list = null;
        } else {
            list = new ArrayList<String>();
            final PhoneSlotInfo phoneSlots = AntiharassHelper.getPhoneSlots();
            if (phoneSlots.enabled) {
                final List phoneNames = phoneSlots.phoneNames;
                if (phoneNames == null) {
                    return list;
                }
                for (int i = 0; i < phoneNames.size(); ++i) {
                    try {
                        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService((String) phoneNames.get(i));
                        if (telephonyManager != null) {
                            final String networkCountryIso = telephonyManager.getNetworkCountryIso();
                            list.add(TextUtils.isEmpty(networkCountryIso) ? telephonyManager.getSimCountryIso() : networkCountryIso);
                        } else if (MiuiCheck.isMiuiV6() || MiuiCheck.isMiuiV7()) {
                            String networkCountryIso2 = TelephonyCountry.getNetworkCountryIso(context, i);
                            if (TextUtils.isEmpty(networkCountryIso2)) {
                                networkCountryIso2 = TelephonyCountry.getSimCountryIso(context, i);
                            }
                            if (!TextUtils.isEmpty(networkCountryIso2)) {
                                list.add(networkCountryIso2);
                            }
                        }
                    } catch (Exception ex) {}
                }
            } else {
                list.add(getCountryIso(context));
            }
        }
        return list;
    }

    /**
     * The SIM operator string begins with the three-digit MCC, so "123456" gives "123". A string
     * of three characters or fewer, or a failed read, gives null.
     */
    public static String getMobileCountryCode() {
        String s = null;
        final String simOperator = getSimOperator();
        if (!TextUtils.isEmpty((CharSequence) simOperator) && simOperator.length() > 3) {
            s = simOperator.substring(0, 3);
        }
        return s;
    }
}
