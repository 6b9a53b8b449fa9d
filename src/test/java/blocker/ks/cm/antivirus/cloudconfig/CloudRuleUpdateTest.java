package blocker.ks.cm.antivirus.cloudconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import blocker.com.alterel.security.callblock.cloud.CloudClient;
import blocker.com.alterel.security.callblock.cloud.Tag;
import blocker.com.alterel.security.callblock.smsfirewall.check.MessageChecker;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsRequest;
import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;
import blocker.com.alterel.security.callblock.ui.CallMarkWindowEx;
import blocker.ks.cm.antivirus.antiharass.commands.CallEndController;
import blocker.ks.cm.antivirus.antiharass.firewall.ruleupdate.BlackRuleUpdater;
import blocker.ks.cm.antivirus.antiharass.firewall.sms.SmsFirewallController;
import blocker.ks.cm.antivirus.antiharass.firewall.update.PhoneStateManager;
import blocker.ks.cm.antivirus.antiharass.firewall.update.UpdateScheduler;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

import testsupport.SharedSetup;

/**
 * SMS black rules: the daily alarm -> UpdateAlarmReceiver -> CloudRuleUpdater (cloud version
 * from the replacement server's cloudconfig) -> CloudCfgIntentService -> BlackRuleUpdater ->
 * RuleFileManager, then the next SMS is judged by the new rules. Geo data: the location alarm ->
 * CallmarkGeoConfig -> RuleFileManager -> GeoDataInstaller, then the caller-ID window of the next
 * call shows the place from the new data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class CloudRuleUpdateTest {
    private static final String NEW_SPAM = "恭喜您获得本期幸运大礼包请速回复领取";
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = SharedSetup.updateServer();
        new File(dir, "smsfirewall").mkdirs();
        // Robolectric keeps statics between tests: the scheduler must use this test's Application
        Field instance = UpdateScheduler.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        AntiharassSettings.init();
        new CallEndController().initialize();
        new SmsFirewallController(app).load(true);
        ShadowLooper.idleMainLooper();
    }


    private static int code(String sender, String body) {
        SmsRequest re = new SmsRequest(sender, body);
        re.deferred = true;
        return MessageChecker.getInstance().checkMessage(re).code;
    }

    private void writeConfig(String text) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir, "cloudconfig.properties"));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private void writeBlackZip(int version, String keyword) throws Exception {
        String json = "{\"black_rules\":[{\"group\":\"2\",\"rules\":[{\"rid\":\"901\",\"type\":\"1\","
                + "\"limit\":[\"1\",\"1000\"],\"value\":[\"" + keyword + "\"]}]}]}";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("black_rules.json"));
        zip.write(json.getBytes("UTF-8"));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry("black_rules_version.cfg"));
        zip.write(String.valueOf(version).getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        File f = new File(dir, "smsfirewall/rule_black_encrypted_v2.zip");
        FileOutputStream out = new FileOutputStream(f);
        out.write(bytes.toByteArray());
        out.close();
        f.setLastModified(System.currentTimeMillis() - 60000);
    }

    /**
     * The geo update: phonegeodata.dat (a 4-byte header, then the LZMA of a zip that holds place.db
     * with one segment) beside its version file.
     */
    private void writeGeoZip(String prefix, String location) throws Exception {
        File db = new File(app.getCacheDir(), "place.db");
        db.delete();
        SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(db, null);
        d.execSQL("CREATE TABLE segment (prefix TEXT, location TEXT)");
        d.execSQL("INSERT INTO segment VALUES (?, ?)", new Object[] {prefix, location});
        d.close();
        ByteArrayOutputStream geo = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(geo);
        zip.putNextEntry(new ZipEntry("place.db"));
        zip.write(Files.readAllBytes(db.toPath()));
        zip.close();
        ByteArrayOutputStream dat = new ByteArrayOutputStream();
        dat.write(new byte[] {1, 0, 0, 5});
        LZMAOutputStream lzma = new LZMAOutputStream(dat, new LZMA2Options(), geo.size());
        lzma.write(geo.toByteArray());
        lzma.close();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("phonegeodata.dat"));
        zip.write(dat.toByteArray());
        zip.putNextEntry(new ZipEntry("phonegeodata_version.cfg"));
        zip.write("5".getBytes("UTF-8"));
        zip.close();
        File f = new File(dir, "kphone/cms/callfirewall/callmark_phone_geo_data.zip");
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(bytes.toByteArray());
        out.close();
    }

    @Test
    public void geoUpdateChangesThePlaceACallShows() throws Exception {
        // RuleFileManager keeps the first data dir it saw in a static, and Robolectric gives each
        // test its own data dir: let it take this test's one
        Field baseDir = RuleFileManager.class.getDeclaredField("baseDir");
        baseDir.setAccessible(true);
        baseDir.set(null, "");
        RuleFileManager.initDirs(app);
        writeGeoZip("1380013", "北京市海淀区");
        writeConfig("cloud_callblock_config##callblock_geo_version=5\n");

        assertTrue(SharedSetup.fireUpdateAlarm(UpdateScheduler.SMS_FIREWALL_LOCATION_ACTION));
        // GeoDataInstaller unpacks the geo data on a thread of its own, then leaves the .dat its header
        File dat = new File(app.getFilesDir(), "phonegeodata.dat");
        for (int i = 0; i < 100 && dat.length() != 4; i++) {
            Thread.sleep(100);
        }
        // A call rings from a number that users marked, on a Chinese SIM (the process-wide
        // PhoneStateManager of an earlier test holds that test's telephony service): the caller-ID
        // window shows the tag, then the number and its place
        SharedSetup.numberQueryServer();
        CloudClient.getInstance().queryNumber("86", "13800138000", "zh_CN", new Tag("骚扰电话"), null);
        SharedSetup.awaitMarks("13800138000", "骚扰电话", 1);
        TelephonyManager tm = SharedSetup.chinesePhone();
        shadowOf(tm).setSimOperator("46000");
        Field manager = PhoneStateManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        PhoneStateManager.getInstance(app).startListening();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        Field secondary = CallMarkWindowEx.class.getDeclaredField("secondaryText");
        secondary.setAccessible(true);
        String shown = "";
        for (int i = 0; i < 300 && !shown.contains("北京市海淀区"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            TextView text = (TextView) secondary.get(CallMarkWindowEx.getInstance());
            shown = text == null ? "" : text.getText().toString();
        }
        assertEquals("13800138000 - 北京市海淀区", shown);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "13800138000");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newBlackRuleVersionChangesTheVerdictOnTheNextSms() throws Exception {
        assertEquals(0, code("13800000011", NEW_SPAM));
        writeBlackZip(50, "幸运大礼包");
        writeConfig("cloud_smsfirewall_config##cloud_smsfirewall_rule_black_version=2000003\n");

        assertTrue(SharedSetup.fireUpdateAlarm(UpdateScheduler.SMS_FIREWALL_VERSION_ACTION));
        assertEquals(2000003, AntiharassSettings.getSmsFirewallSvmBlackVersion());
        assertEquals(2, code("13800000011", NEW_SPAM));

        // The same cloud version is not requested again.
        assertTrue(!SharedSetup.fireUpdateAlarm(UpdateScheduler.SMS_FIREWALL_VERSION_ACTION));
    }

    @Test
    public void unreachableServerKeepsTheOldRules() throws Exception {
        String body = "您的银行卡涉嫌洗钱，请立即转入安全账户";
        int before = code("13800000000", body);
        writeConfig("cloud_smsfirewall_config##cloud_smsfirewall_rule_black_version=2000004\n");
        // cloud version read, then the download server goes away
        int cloud = blocker.ks.cm.antivirus.antiharass.firewall.CloudRuleUpdater.getSmsBlackRuleVersion();
        assertEquals(2000004, cloud);
        System.setProperty("antiharass.server", "http://127.0.0.1:1");
        BlackRuleUpdater.getInstance().startUpdate();
        assertTrue(AntiharassSettings.getSmsFirewallSvmBlackVersion() < 2000004);
        assertEquals(before, code("13800000000", body));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
