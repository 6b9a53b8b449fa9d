package blocker.ks.cm.antivirus.cloudconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import blocker.ks.cm.antivirus.antifraud.matcher.RuleDirectory;
import blocker.ks.cm.antivirus.antiharass.firewall.geo.LocationHelper;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

import testsupport.SharedSetup;

/**
 * The IM fraud rules (CloudCfgIntentService type 9 -> FraudRulesUpdater) and the IP city
 * lookup that LocationHelper falls back to, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class CloudDataUpdateTest {
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = SharedSetup.updateServer();
        AntiharassSettings.init();
    }

    private void write(String path, byte[] data) throws Exception {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        f.setLastModified(System.currentTimeMillis() - 60000);
    }

    private static void runService(int type) {
        Robolectric.buildIntentService(CloudCfgIntentService.class,
                new Intent(CloudCfgIntentService.ACTION_UPDATE).putExtra(CloudCfgIntentService.EXTRA_TYPE, type))
                .create().handleIntent();
    }

    @Test
    public void imFraudRulesAreDownloadedAndUnpacked() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("fraud_black_rules.json"));
        zip.write("{\"rules\":[]}".getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        write("rules/messagefirewall/fraud_black_rules.zip", bytes.toByteArray());
        File json = new File(RuleDirectory.getRulesDir() + "fraud_black_rules.json");
        json.delete();

        runService(9);
        assertTrue(json.exists());
        assertFalse(new File(RuleDirectory.getRulesDir() + "fraud_black_rules.zip").exists());

        // unchanged on the server: not fetched again (304), the unpacked rules stay
        long before = json.lastModified();
        runService(9);
        assertFalse(new File(RuleDirectory.getRulesDir() + "fraud_black_rules.zip").exists());
        assertEquals(before, json.lastModified());
    }

    @Test
    public void ipCityLookupGivesTheProvince() throws Exception {
        write("cityinfo/index.json", ("{\"ret\":0,\"errmsg\":\"\",\"data\":{\"cityid\":\"101280601\","
                + "\"province\":\"广东\",\"city\":\"深圳\",\"town\":\"\",\"version\":1},\"time\":0}").getBytes("UTF-8"));
        AntiharassSettings.setLastProvinceCode("");
        LocationHelper.locateUser();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && AntiharassSettings.getLastProvinceCode().isEmpty()) {
            Thread.sleep(100);
        }
        assertEquals("广东;深圳;000;0;0;0", AntiharassSettings.getLastProvinceCode());
        assertEquals("440000", LocationHelper.provinceNameFromCode(AntiharassSettings.getLastProvinceCode()));
    }
}
