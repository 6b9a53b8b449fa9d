package blocker.com.alterel.security.callblock.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import blocker.com.alterel.security.callblock.config.GeoDataInstaller;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The offline number-segment database: PlaceDB unpacks it (place.db) in the geo data directory from
 * the geo data there (files/phonedata/phonegeodata.dat.zip) and, while none is there, copies the one
 * shipped in assets/phonedata.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class PlaceDBTest {

    @Test
    public void mobileSegmentsAndAreaCodesGiveTheirPlace() {
        assertFalse(new File(GeoDataInstaller.getGeoDataDir(), "place.db").exists());
        assertEquals("北京市", PlaceDB.lookupPlace("13800138000", "13800138000").location);
        assertEquals("江苏省常州市", PlaceDB.lookupPlace("+8613912345678", "13912345678").location);
        assertEquals("上海市", PlaceDB.lookupPlace("02161234567", "2161234567").location);
        assertEquals("广东省深圳市", PlaceDB.lookupPlace("075512345678", "75512345678").location);
        assertNull(PlaceDB.lookupPlace("18900000000", "18900000000"));
    }
}
