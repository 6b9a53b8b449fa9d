package blocker.ks.cm.antivirus.report;

import blocker.com.alterel.security.callblock.base.BaseReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

/**
 * The user's located province and city, as LocationHelper saved them
 * ("province;city;code;..."); reported when a province library is downloaded.
 */
public final class GpsLocationReport extends BaseReport {
    private String province;
    private String city;

    private GpsLocationReport(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public final String getReportName() {
        return "cmsecurity_cn_gps_location";
    }

    public final String toString() {
        return new StringBuffer()
                .append("province").append('=').append(this.province).append('&')
                .append("city").append('=').append(this.city)
                .toString();
    }

    /**
     * Nothing is reported while no location has been saved.
     */
    public static void reportGpsLocation() {
        String location = AntiharassSettings.getLastProvinceCode();
        if (location == null || location.length() == 0) {
            return;
        }
        String[] parts = location.split(";");
        String province = parts.length > 0 ? parts[0] : "";
        String city = parts.length > 1 ? parts[1] : "";
        CallRecordReporter.saveCallRecord(new GpsLocationReport(province, city), false);
    }
}
