package blocker.com.alterel.security.callblock.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import blocker.com.alterel.security.callblock.config.GeoDataInstaller;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The offline number-segment database: the host keeps it in its files dir
 * (/data/data/com.alterel.security_cn/files/phonedata/place.db); the plug-in ships a small one in
 * its assets (host_files/phonedata/place.db), which the test puts where the host would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class PlaceDBTest {

    @Before
    public void installPlaceDb() throws Exception {
        File target = new File(GeoDataInstaller.getGeoDataDir(), "place.db");
        target.getParentFile().mkdirs();
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("host_files/phonedata/place.db");
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    @Test
    public void mobileSegmentsAndAreaCodesGiveTheirPlace() {
        assertEquals("北京市", PlaceDB.lookupPlace("13800138000", "13800138000").location);
        assertEquals("江苏省常州市", PlaceDB.lookupPlace("+8613912345678", "13912345678").location);
        assertEquals("上海市", PlaceDB.lookupPlace("02161234567", "2161234567").location);
        assertEquals("广东省深圳市", PlaceDB.lookupPlace("075512345678", "75512345678").location);
        assertNull(PlaceDB.lookupPlace("18900000000", "18900000000"));
    }
}
