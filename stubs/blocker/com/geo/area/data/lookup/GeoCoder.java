// Stands in for the geo area data library's reload hook (blocker.com.geo.area.data.lookup.GeoCoder). Location lookups go
// through the libphonenumber geocoder, whose data ships inside its jar, so there is nothing to reload.
package blocker.com.geo.area.data.lookup;

public final class GeoCoder {
    public static void update() {
    }
}
