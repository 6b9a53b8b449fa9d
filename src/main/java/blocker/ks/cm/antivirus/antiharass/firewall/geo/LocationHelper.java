/*
 * Determines and stores the user's province code, then maps such a code to a numeric region code.
 * locateUser tries the stored value first and then the host's name. When that is empty and
 * AntiharassHostApi.isHostNameSet() is true, it invokes host command 7213212. If the code is still
 * empty, it falls back to an asynchronous IP-based city lookup. provinceNameFromCode reads the
 * first ';'-separated field of a stored value and matches it against PROVINCE_CODES.
 */
package blocker.ks.cm.antivirus.antiharass.firewall.geo;

import android.text.TextUtils;

import com.alterel.security_cn.cluster.antiharass.AntiharassCommander;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import blocker.com.alterel.security.callblock.controller.CallerLookup2;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

public class LocationHelper {
    /**
     * Each entry is "name:code". Lookup splits on ':' and scans in list order, so the first name
     * contained in the input wins.
     */
    private static List<String> PROVINCE_CODES = Arrays.asList(new String[]{"北京:110000", "天津:120000", "河北:130000", "山西:140000", "内蒙:150000", "辽宁:210000", "吉林:220000", "黑龙江:230000", "上海:310000", "江苏:320000", "浙江:330000", "安徽:340000", "福建:350000", "江西:360000", "山东:370000", "河南:410000", "湖北:420000", "湖南:430000", "广东:440000", "广西:450000", "海南:460000", "重庆:500000", "四川:510000", "贵州:520000", "云南:530000", "西藏:540000", "陕西:610000", "甘肃:620000", "青海:630000", "宁夏:640000", "新疆:650000", "台湾:710000", "香港:810000", "澳门:820000"});
    static final String TAG = LocationHelper.class.getSimpleName();

    public static void locateUser() {
        String provinceCode = AntiharassSettings.getLastProvinceCode();
        if (TextUtils.isEmpty(provinceCode)) {
            provinceCode = AntiharassHostApi.getHostName();
            if (!TextUtils.isEmpty(provinceCode)) {
                AntiharassSettings.setLastProvinceCode(provinceCode);
            } else {
                boolean enable = AntiharassHostApi.isHostNameSet();
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo(TAG, "当前定位权限 enable=" + enable);
                }
                if (enable) {
                    try {
                        AntiharassCommander.invokeHost(7213212, new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // provinceCode stays empty after the host command is invoked, so the IP lookup starts in
        // that case too.
        if (TextUtils.isEmpty(provinceCode)) {
            // Fall back to an IP based city lookup
            new CityInfoFetcher().requestCityInfo(new CityInfoCallback() {
                @Override
                public final void onCityInfo(CityInfoResponse cityInfo) {
                    String province = cityInfo.cityData.province;
                    String city = cityInfo.cityData.city;
                    if (!(TextUtils.isEmpty(province) || TextUtils.isEmpty(city))) {
                        // Settings are checked again because the lookup finishes later on another
                        // thread, and a value stored meanwhile must not be overwritten.
                        if (TextUtils.isEmpty(AntiharassSettings.getLastProvinceCode())) {
                            // Stored in the same ';'-separated shape that provinceNameFromCode
                            // reads, with the province as its first field.
                            String showCity = province + ";" + city + ";" + "000" + ";" + 0 + ";" + 0 + ";" + 0;
                            AntiharassLogger.logInfo(LocationHelper.TAG, "saveLocation: " + showCity);
                            AntiharassSettings.setLastProvinceCode(showCity);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the six-digit code, not a name. For example, "广东省;深圳" takes "广东省", which contains
     * "广东", and gives "440000". Empty input or no match gives "".
     */
    public static String provinceNameFromCode(String provinceCode) {
        String provinceName;
        if (TextUtils.isEmpty(provinceCode)) {
            provinceName = "";
        } else {
            String[] parts = provinceCode.split(";");
            // Splitting a value made only of ';', such as ";;", drops the trailing empty strings
            // and leaves zero parts, which gives "".
            if (parts.length > 0) {
                provinceCode = parts[0];
                Iterator<String> iterator = PROVINCE_CODES.iterator();
                while (iterator.hasNext()) {
                    String[] pair = iterator.next().split(":");
                    if (pair.length >= 2 && provinceCode.contains(pair[0])) {
                        if (AntiharassLogger.isInfoLogEnabled()) {
                            AntiharassLogger.logInfo(TAG, "province=" + CallerLookup2.mapProvince(pair[1]));
                        }
                        return pair[1];
                    }
                }
                return "";
            }
            provinceName = "";
        }
        return provinceName;
    }
}
