/*
 * Receives the parsed city-info result on the thread that fetched it.
 */
package blocker.ks.cm.antivirus.antiharass.firewall.geo;

public interface CityInfoCallback {
    void onCityInfo(CityInfoResponse cityInfoResponse);
}
