/*
 * Mutable record of a country code, name, kind and modification time.
 */
package blocker.ks.cm.antivirus.antiharass.callinfo;

public final class CountryRecord {
    public String countryCode;
    public String countryName;
    public int kind;
    public long modifiedTime;
}
