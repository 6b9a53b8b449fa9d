// Stands in for the geo area data library's reload hook (blocker.com.geo.area.data.lookup.GeoCoder). Location lookups
// (blocker.com.phone.number.geo.coder.GeoCoder) read the installed geo data through PlaceDB, which unpacks it again
// whenever the file is newer, so there is nothing to reload.
package blocker.com.geo.area.data.lookup;

public final class GeoCoder {
    public static void update() {
    }
}
