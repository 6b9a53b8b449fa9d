/*
 * Mutable holder for the location fields parsed from the city-info reply, with empty-string and -1
 * defaults that stay in place for absent fields.
 */
package blocker.ks.cm.antivirus.antiharass.firewall.geo;

public final class CityData {
    public String cityId = "";
    public String province = "";
    public String city = "";
    public String town = "";
    public int version = -1;

    @Override
    public final String toString() {
        return "cityId: " + this.cityId + " province: " + this.province + " city: " + this.city + " town: " + this.town + " version: " + this.version;
    }
}
