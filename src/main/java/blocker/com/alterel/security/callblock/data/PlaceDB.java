package blocker.com.alterel.security.callblock.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;

import blocker.com.alterel.security.callblock.config.GeoDataInstaller;
import blocker.com.alterel.security.callblock.smsfirewall.util2.AssetCopier;
import blocker.com.alterel.security.callblock.smsfirewall.util2.ZipUtil;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

/**
 * The offline number-segment database (place.db, table segment(prefix TEXT, location TEXT)), held in
 * the geo data that GeoDataInstaller installs (phonedata/phonegeodata.dat.zip) or, until an update
 * installs one, in the copy shipped in assets/phonedata: the first seven digits of a Chinese mobile
 * number, or the area code of a fixed line, give its province and city.
 */
public final class PlaceDB {

    /**
     * Place of a number.
     */
    public static class NumberPlaceInfo {
        public String location;
    }

    private PlaceDB() {
    }

    /**
     * number is the number as dialled, national its national significant number. Null when the
     * database is missing or has no entry.
     */
    public static NumberPlaceInfo lookupPlace(String number, String national) {
        String digits = TextUtils.isEmpty(national) ? number : national;
        if (TextUtils.isEmpty(digits)) {
            return null;
        }
        digits = digits.replaceAll("[^0-9]", "");
        if (digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        String path = GeoDataInstaller.getGeoDataDir() + "place.db";
        File data = new File(GeoDataInstaller.getGeoDataDir() + "phonegeodata.dat.zip");
        // Until one is installed, the geo data shipped in assets/phonedata is used; the database is
        // unpacked again whenever the geo data is newer.
        if (!data.exists()) {
            AssetCopier.copyAssets(AntiharassApplication.getContext(), "phonedata", GeoDataInstaller.getGeoDataDir());
        }
        if (data.lastModified() > new File(path).lastModified()) {
            ZipUtil.unzip(data.getPath(), GeoDataInstaller.getGeoDataDir());
        }
        if (digits.length() < 2 || !new File(path).exists()) {
            return null;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            // Longest prefix first: 7 digits for mobile segments, then 3 and 2 for area codes.
            int[] lengths = {7, 3, 2};
            for (int length : lengths) {
                if (digits.length() < length) {
                    continue;
                }
                cursor = db.query("segment", new String[] {"location"}, "prefix=?",
                        new String[] {digits.substring(0, length)}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    NumberPlaceInfo info = new NumberPlaceInfo();
                    info.location = cursor.getString(0);
                    return info;
                }
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }
}
