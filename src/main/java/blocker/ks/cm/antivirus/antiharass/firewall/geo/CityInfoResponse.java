/*
 * Parsed top-level city-info reply. code defaults to -1 and time to 0 when the reply omits them.
 */
package blocker.ks.cm.antivirus.antiharass.firewall.geo;

public final class CityInfoResponse {
    public long time = 0;
    public int code = -1;
    public String message = "";
    public CityData cityData = new CityData();

    @Override
    public final String toString() {
        return "ret: " + this.code + " errmsg: " + this.message + " cityData[" + this.cityData + "] time:" + this.time;
    }
}
