package blocker.ks.cm.antivirus.antifraud.accusation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.hold.Hold5Activity;

import com.cms.plugin.antiharass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testsupport.SharedSetup;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.CosServer;
import stubserver.StubServer;

/**
 * The fraud report form: a filled form with a picture from the gallery is packed and uploaded to
 * the object-storage replacement, and the page shows the report id; a description under 30 characters is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class AccusationUploadTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        CosServer.reset();
    }

    private static Hold5Activity openForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Hold5Activity.class);
        intent.putExtra(Hold5Activity.KEY_TO_LOAD_WHICH_FRAGMENT, Hold5Activity.FRAGMENT_ACCUSATION_CONTENT_TAG);
        Hold5Activity activity = Robolectric.buildActivity(Hold5Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void fill(Hold5Activity a, String description) {
        ((TextView) a.findViewById(R.id.dg)).setText("2026年12月1日");
        ((EditText) a.findViewById(R.id.dj)).setText("5000");
        ((EditText) a.findViewById(R.id.dl)).setText("微信号 fake_kefu");
        ((EditText) a.findViewById(R.id.dm)).setText(description);
        ((EditText) a.findViewById(R.id.dp)).setText("张三");
        ((EditText) a.findViewById(R.id.dr)).setText("13900139000");
    }

    /** The system gallery: every picture is the file at path. */
    public static class Gallery extends SharedSetup.ReadOnlyProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)             // real picture decoding, as in the start command
    public void filledReportReachesServerAndShowsId() throws Exception {
        Hold5Activity a = openForm();
        fill(a, "对方自称淘宝客服，说我的订单可以退款，让我点击链接并输入银行卡号和验证码，之后卡里五千元被转走。");
        // The user adds a picture from the gallery.
        File picture = new File(a.getCacheDir(), "chat.jpg");
        ImageIO.write(new BufferedImage(600, 900, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Gallery.path = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        ((ViewGroup) a.findViewById(R.id.du)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        ViewGroup photos = (ViewGroup) a.findViewById(R.id.du);
        for (long end = System.currentTimeMillis() + 10000; photos.getChildCount() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        a.findViewById(R.id.hw).performClick();

        TextView idView = null;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.findViewById(R.id.r1) != null) {
                idView = (TextView) dialog.findViewById(R.id.r1);
                break;
            }
            Thread.sleep(50);
        }
        assertNotNull("result dialog", idView);
        assertEquals("我知道了", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.r3)).getText().toString());
        assertEquals(1, CosServer.storedPaths().size());
        String path = CosServer.storedPaths().get(0);
        assertNotNull(CosServer.getRequestId(path));

        Map<String, String> entries = new HashMap<String, String>();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(CosServer.getFile(path)));
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = zip.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            entries.put(entry.getName(), out.toString("UTF-8"));
        }
        String reportId = idView.getText().toString();
        String records = entries.get(reportId + ".txt");
        assertNotNull(entries.keySet().toString(), records);
        assertTrue(records.contains("被骗时间：2026年12月1日"));
        assertTrue(records.contains("损失金额：5000"));
        assertTrue(records.contains("举报人姓名：张三"));
        assertTrue(entries.keySet().toString(), entries.keySet().stream().anyMatch(name -> name.endsWith(".jpg")));
    }

    @Test
    public void shortDescriptionIsRefused() throws Exception {
        Hold5Activity a = openForm();
        fill(a, "被骗了");
        View descriptionError = a.findViewById(R.id.dn);
        assertEquals(View.INVISIBLE, descriptionError.getVisibility());
        a.findViewById(R.id.hw).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, descriptionError.getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.dq).getVisibility());
        Thread.sleep(500);
        assertTrue(CosServer.storedPaths().isEmpty());
    }
}
