package blocker.ks.cm.antivirus.antiharass.libupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;
import blocker.ks.cm.antivirus.antiharass.callmark.CallMarkDatabase;
import blocker.ks.cm.antivirus.antiharass.callmark.CallMarkSettings;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.cloudconfig.CloudCfgIntentService;

import stubserver.StubServer;
import testsupport.SharedSetup;

/**
 * Caller-ID library: CloudCfgIntentService type 8 -> LibraryUpdater reads libraries_cfg.json
 * from the replacement server, finds a patch from the local version, and MainDbUpdateTask /
 * CountryDbUpdateTask fetch it, check its MD5, unpack the LZMA and merge it. The library files live
 * where the code puts them: callmark/ in the app's files folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class CallMarkLibraryUpdateTest {
    private Application app;
    private String callmark;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = SharedSetup.updateServer();
        // CallMarkSettings reads the server setting once, when first used; an earlier test of this
        // JVM may have loaded it while the setting named another port
        CallMarkSettings.serverUrl = StubServer.start() + "/kphone/cms/callfirewall/v2";
        callmark = app.getFilesDir() + "/callmark/";
        // RuleFileManager keeps the first data dir it saw in a static, and Robolectric gives each
        // test its own data dir: let it take this test's one
        java.lang.reflect.Field baseDir = RuleFileManager.class.getDeclaredField("baseDir");
        baseDir.setAccessible(true);
        baseDir.set(null, "");
        RuleFileManager.initDirs(app);
        AntiharassSettings.init();
        AntiharassSettings.setLastProvinceCode("广东;深圳;000;0;0;0");   // province library 440000
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new File(callmark + "patch").mkdirs();
        makeDb(new File(callmark + "country.db"), "100", "95555", "银行客服");
        makeDb(new File(callmark + "440000.db"), "100", "075500000000", "快递送餐");
    }

    private static void makeDb(File file, String version, String number, String mark) {
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE version (ver TEXT, patch_ver TEXT)");
        db.execSQL("INSERT INTO version VALUES (?, ?)", new Object[] {version, version});
        db.execSQL("CREATE TABLE number_mark (number TEXT, mark TEXT)");
        db.execSQL("INSERT INTO number_mark VALUES (?, ?)", new Object[] {number, mark});
        db.close();
    }

    /** Writes DIR/kphone/cms/callfirewall/v2/VER/FROM/NAME.db.lzma and returns its MD5. */
    private String writePatch(String version, String from, String name, String number, String mark) throws Exception {
        File db = new File(app.getCacheDir(), name + "-patch.db");
        db.delete();
        SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(db, null);
        d.execSQL("CREATE TABLE number_mark (number TEXT, mark TEXT)");
        d.execSQL("INSERT INTO number_mark VALUES (?, ?)", new Object[] {number, mark});
        d.close();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(db);
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            raw.write(buf, 0, n);
        }
        in.close();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        LZMAOutputStream lzma = new LZMAOutputStream(packed, new LZMA2Options(), raw.size());
        lzma.write(raw.toByteArray());
        lzma.close();
        File out = new File(dir, "kphone/cms/callfirewall/v2/" + version + "/" + from + "/" + name + ".db.lzma");
        out.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(out);
        fos.write(packed.toByteArray());
        fos.close();
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(packed.toByteArray())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private void writeConfig(String version, String from, String countryHash, String provinceHash) throws Exception {
        String json = "{\"version\":\"" + version + "\",\"libraries\":[],\"patchs\":[{\"from\":\"" + from
                + "\",\"patch\":[{\"name\":\"country\",\"hash\":\"" + countryHash + "\"},"
                + "{\"name\":\"440000\",\"hash\":\"" + provinceHash + "\"}]}]}";
        File f = new File(dir, "kphone/cms/callfirewall/v2/libraries_cfg.json");
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(json.getBytes("UTF-8"));
        out.close();
        f.setLastModified(System.currentTimeMillis() - 60000);
    }

    private static String mark(String path, String number) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT mark FROM number_mark WHERE number=?", new String[] {number});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
            db.close();
        }
    }

    private void runLibraryUpdate() throws Exception {
        Robolectric.buildIntentService(CloudCfgIntentService.class,
                new android.content.Intent(CloudCfgIntentService.ACTION_UPDATE)
                        .putExtra(CloudCfgIntentService.EXTRA_TYPE, 8)).create().handleIntent();
        // LibraryUpdater and the db tasks run on the app's executor
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end
                && !("101".equals(CallMarkDatabase.queryPatchVersion(1)) && "101".equals(CallMarkDatabase.queryPatchVersion(2)))) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
    }

    @Test
    public void shippedLibraryIsInstalledOnlyWhereNoneIs() throws Exception {
        // A present library (setUp's, version 100) is kept.
        RuleFileManager.prepareLocalRules(app);
        assertEquals("100", CallMarkDatabase.queryVersion(1));
        // Without one, the library shipped in assets/smsfirewall/country.db.lzma is unpacked.
        new File(callmark + "country.db").delete();
        RuleFileManager.prepareLocalRules(app);
        assertEquals("1", CallMarkDatabase.queryVersion(1));
        assertEquals("运营商客服", mark(callmark + "country.db", "10086"));
    }

    @Test
    public void patchIsDownloadedCheckedAndMerged() throws Exception {
        String hc = writePatch("101", "100", "country", "95566", "银行客服");
        String hp = writePatch("101", "100", "440000", "075511111111", "骚扰电话");
        writeConfig("101", "100", hc, hp);

        runLibraryUpdate();

        assertEquals("101", CallMarkDatabase.queryPatchVersion(1));
        assertEquals("101", CallMarkDatabase.queryPatchVersion(2));
        assertEquals("银行客服", mark(callmark + "country.db", "95566"));
        assertEquals("骚扰电话", mark(callmark + "440000.db", "075511111111"));
        assertEquals("快递送餐", mark(callmark + "440000.db", "075500000000"));   // old rows stay
        assertFalse(new File(callmark + "patch/440000.db").exists());            // patch removed
    }

    @Test
    public void wrongMd5LeavesTheOldLibrary() throws Exception {
        String hc = writePatch("101", "100", "country", "95566", "银行客服");
        writePatch("101", "100", "440000", "075511111111", "骚扰电话");
        writeConfig("101", "100", hc, "00000000000000000000000000000000");

        runLibraryUpdate();

        assertEquals("101", CallMarkDatabase.queryPatchVersion(1));      // right MD5: applied
        assertEquals("100", CallMarkDatabase.queryPatchVersion(2));      // wrong MD5: untouched
        assertEquals(null, mark(callmark + "440000.db", "075511111111"));
        assertTrue(new File(callmark + "440000.db").exists());
    }
}
