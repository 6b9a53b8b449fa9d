package blocker.ks.cm.antivirus.antiharass;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.app.Notification;
import android.os.Bundle;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antifraud.list.AntiFraudCallback;
import blocker.ks.cm.antivirus.antifraud.list.AntiFraudDatabase;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;

import com.alterel.security_cn.cluster.loader.PluginHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.UrlCheckServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the plug-in in Robolectric, its host here. It creates the Application
 * that the manifest names, opens the launcher screen (or the screen that the first argument names:
 * an action or a class, followed by key=value extras), prints the texts that the screen shows and
 * writes a PNG of it to target/screen.png. "cmd ID ARG..." instead sends one host command to the
 * plug-in through the host stand-in and prints the answer (s:TEXT is a text argument, runnable a
 * Runnable that prints when run). Leading url:URL=VERDICT,CATEGORY arguments give the URL check
 * service a verdict for this run. "notify PACKAGE TITLE TEXT..." posts one
 * chat notification to the listeners the plug-in added with the host, prints the anti-fraud list and
 * the window that shows (if any). It asserts nothing; the test command does not run it.
 *
 * mvn -q test -Pstart -Dstart.args="ACTION_OR_CLASS key=value ..."
 * mvn -q test -Pstart -Dstart.args="cmd 7217281"
 * mvn -q test -Pstart -Dstart.args="cmd 7217309 s:106900001234 【某银行】您的验证码是385912"
 * mvn -q test -Pstart -Dstart.args="url:http://www.prize-example.com=DANGER,SHELL_SHOCK cmd 7217252 s:13800000009 点击www.prize-example.com领奖 runnable"
 * mvn -q test -Pstart -Dstart.args="notify com.tencent.mm 淘宝客服 您好，我是淘宝客服，您的订单可以退款，请点击链接办理"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPlugin {

    @Test
    public void start() throws Exception {
        String[] args = System.getProperty("start.args", "").trim().split("\\s+");
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        StubServer.start();
        // url:URL=VERDICT,CATEGORY first: the URL check service keeps that verdict for this run
        while (args.length > 1 && args[0].startsWith("url:")) {
            int eq = args[0].lastIndexOf('=');
            String[] verdict = args[0].substring(eq + 1).split(",");
            UrlCheckServer.setVerdict(args[0].substring(4, eq), verdict[0], verdict[1]);
            args = Arrays.copyOfRange(args, 1, args.length);
        }
        if (args[0].equals("cmd")) {
            sendCommand(args);
            return;
        }
        Intent intent;
        if (args[0].equals("notify")) {
            intent = postNotification(app, args);
            if (intent == null) {
                return;
            }
        } else {
            intent = screenIntent(app, args.length > 0 && !args[0].isEmpty() ? args[0] : null);
            for (int i = 1; i < args.length; i++) {
                String[] kv = args[i].split("=", 2);
                if (kv.length == 2) {
                    if (kv[1].matches("-?\\d+")) {
                        intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                    } else {
                        intent.putExtra(kv[0], kv[1]);
                    }
                }
            }
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Screen: " + type.getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // a window that the screen shows as a dialog
            root = dialog.getWindow().getDecorView();
            printTexts(root, "  ");
        }
        writePng(root, new File("target/screen.png"));
        System.out.println("Picture: target/screen.png");
    }

    /**
     * cmd ID [ARG ...]: sends one host command to the plug-in and prints its answer. An argument
     * is an Integer, a Boolean or else text; s:TEXT is always text (s:106900001234), and runnable
     * is a Runnable that prints when the plug-in runs it.
     */
    private static void sendCommand(String[] args) throws Exception {
        Object[] values = new Object[args.length - 2];
        for (int i = 2; i < args.length; i++) {
            String arg = args[i];
            values[i - 2] = arg.startsWith("s:") ? arg.substring(2) : arg.equals("runnable") ? new Runnable() {
                @Override
                public void run() {
                    System.out.println("Runnable run by the plug-in");
                }
            } : arg.matches("-?\\d+") ? (Object) Integer.valueOf(arg)
                    : arg.equals("true") || arg.equals("false") ? (Object) Boolean.valueOf(arg) : arg;
        }
        ShadowLooper.idleMainLooper();      // the Application's start-up work posted to the main thread
        Object answer = PluginHost.send(Integer.parseInt(args[1]), values);
        ShadowLooper.idleMainLooper();
        System.out.println("Command " + args[1] + " answered: " + answer);
    }

    /**
     * notify PACKAGE TITLE TEXT...: posts a chat notification to the listeners the plug-in added,
     * prints the anti-fraud list and returns the window it started, or null.
     */
    private static Intent postNotification(android.app.Application app, String[] args) throws Exception {
        Notification notification = new Notification();
        notification.extras = new Bundle();
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, args[2]);
        String text = String.join(" ", Arrays.copyOfRange(args, 3, args.length));
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        notification.tickerText = args[2] + ": " + text;
        PluginHost.postNotification(new StatusBarNotification(args[1], args[1], 1, null, Process.myUid(), 0, 0,
                notification, Process.myUserHandle(), System.currentTimeMillis()));
        Intent shown = null;
        for (int i = 0; i < 50 && shown == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = shadowOf(app).getNextStartedActivity();
        }
        final List<AntiFraudInfo> kept = new ArrayList<AntiFraudInfo>();
        AntiFraudDatabase.getInstance().loadAll(new AntiFraudCallback() {
            public void onStart() {
            }

            public void onError() {
            }

            public void onComplete(List<AntiFraudInfo> infos) {
                kept.addAll(infos);
            }
        });
        System.out.println("Anti-fraud list: " + kept.size());
        for (AntiFraudInfo info : kept) {
            System.out.println("  " + info.getTitle() + ": " + info.getContent() + " (" + info.getUrlTitle() + ")");
        }
        if (shown == null) {
            System.out.println("No window shown");
        }
        return shown;
    }

    private static Intent screenIntent(android.content.Context app, String name) throws Exception {
        PackageManager pm = app.getPackageManager();
        if (name != null && !name.contains("=")) {
            Intent byAction = new Intent(name).setPackage(app.getPackageName());
            List<ResolveInfo> found = pm.queryIntentActivities(byAction, 0);
            if (!found.isEmpty()) {
                return byAction.setClassName(app, found.get(0).activityInfo.name);
            }
            return new Intent().setClassName(app, name);
        }
        Intent launcher = pm.getLaunchIntentForPackage(app.getPackageName());
        if (launcher != null) {
            return launcher;
        }
        ActivityInfo[] activities = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        return new Intent().setComponent(new ComponentName(app, activities[0].name));
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
