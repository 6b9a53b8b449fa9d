/*
 * Reads device identifiers and a brand/model check from Build, TelephonyManager and Settings.
 * Model and brand are lowercased once at class load. The ID getters catch failures from the system
 * services and return empty or padded strings instead of throwing.
 */
package com.common.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;

public final class DeviceIds {

    private static final String model = Build.MODEL.toLowerCase();

    private static final String brand = Build.BRAND.toLowerCase();

    // These values are computed but never kept.
    static {
        Build.MANUFACTURER.toLowerCase();
        new HashSet<>(
            Arrays.asList("huawei nxt-al10", "huawei nxt-l29", "nxt-dl00", "nxt-cl00", "nxt-tl00")
        );
        new HashSet<>(
            Arrays.asList("plk-l01", "plk-al10", "plk-tl01h", "plk-tl00h", "ath-tl00h", "plk-ul00", "plk-cl00")
        );
        new HashSet<>(
            Arrays.asList(
                "lg-d850", "lg-d851", "lg-ls990", "lg-vs985", "lg-us990", "lg-as985",
                "lg-f400l", "lg-f400k", "lg-f400s",
                "lg-d852", "lg-d852g", "lg-d855", "lg-d855ar", "lg-d855p", "lg-d855k", "lg-d855tr",
                "lg-d858", "lg-859"
            )
        );
        new HashSet<>(
            Arrays.asList("d838", "lg-f350", "lgf350", "lg f350")
        );
        new HashSet<>(
            Arrays.asList("lg-h320", "lg-h340", "lg-h324", "lg-h326")
        );
    }

    public static boolean isSmartisanYq601() {
        // Both values were lowercased at class load, so the substrings searched for must be
        // lowercase too.
        return brand.contains("smartisan") && model.contains("yq601");
    }

    public static String getImei(Context context) {
        String imei = "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // A null manager or a denied permission throws here and is caught, leaving the empty
            // string.
            imei = manager.getDeviceId();
        } catch (Throwable ignored) {}
        return imei == null ? "" : imei;
    }

    private static String getAndroidId(Context context) {
        String id;
        try {
            // Any failure from the resolver query yields an empty string; a missing setting can
            // still come back as null, which the caller handles.
            id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            id = "";
        }
        return id;
    }

    public static String getPaddedAndroidId(Context context) {
        if (context == null) {
            return null;
        }

        String androidId = getAndroidId(context);
        final int len = androidId == null ? 0 : androidId.length();
        // add padding if needed
        StringBuilder builder = new StringBuilder();
        // Left-pads with zeros to 32 characters: a 16-character ID gets 16 zeros, a null ID
        // becomes 32 zeros, and an ID of 32 or more characters is returned unchanged.
        for (int i = 0; i < 32 - len; i++) {
            builder.append('0');
        }

        if (androidId != null) {
            builder.append(androidId);
        }

        return builder.toString();
    }
}
