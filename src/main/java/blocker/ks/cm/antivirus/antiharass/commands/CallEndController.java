/*
 * Ends calls on behalf of the call-block manager. initialize fetches the CallBlockManager
 * instance, hands it a name string, a PreferenceBridge for settings and a CallEndListener as its
 * flag source, and that listener calls back into getITelephony and endCall, using endCallViaShell
 * when those fail. initialize must run before the blockManager field is used, because nothing else
 * sets it.
 */
package blocker.ks.cm.antivirus.antiharass.commands;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import blocker.com.alterel.security.callblock.CallBlockManager;
import blocker.com.alterel.security.callblock.listener.CallHandler;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class CallEndController {
    /**
     * Stays null until initialize runs.
     */
    private CallHandler blockManager;

    public final void initialize() {
        this.blockManager = CallBlockManager.getInstance(AntiharassApplication.getContext());
        this.blockManager.handleNumber("cn.ks.cm.antivirus.firewall.security");
        this.blockManager.setPreferenceStore(new PreferenceBridge());
        this.blockManager.setFlagSource(new CallEndListener(this));
    }

    // Reaches the hidden ITelephony through reflection on the TelephonyManager
    static ITelephony getITelephony() {
        TelephonyManager manager = (TelephonyManager) AntiharassApplication.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        ITelephony phone = null;
        try {
            // Looking up the class by the runtime object's own class name means getDeclaredMethod
            // searches only that class and not its superclasses. If any of the caught reflection
            // failures occurs, the method returns null.
            Method getter = Class.forName(manager.getClass().getName())
                    .getDeclaredMethod("getITelephony");
            getter.setAccessible(true);
            phone = (ITelephony) getter.invoke(manager);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return phone;
    }

    /**
     * Ends the current call through TelecomManager from Android P on, and before that through the
     * binder's endCall, which the SDK that the build compiles against no longer declares.
     */
    public static boolean endCall(Context context, ITelephony phone) throws Exception {
        // From API 28 the phone argument is ignored and the TelecomManager of the given context
        // ends the call. Before that, a null Boolean from the reflective call throws when unboxed,
        // and every failure reaches the caller through the throws clause.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall()
                : (Boolean) ITelephony.class.getMethod("endCall").invoke(phone);
    }

    /**
     * True means only that the process started. The command is waited on, but its exit status is
     * never read.
     */
    public static boolean endCallViaShell() {
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        try {
            process = runtime.exec("service call phone 5 \n");
            // Closing stdin right away gives the command end of input, and waitFor then blocks the
            // calling thread until the process exits.
            process.getOutputStream().close();
            process.waitFor();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs whether or not exec succeeded. A process that was started has its streams
            // closed and is destroyed, so no handle is left open.
            if (process != null) {
                try {
                    process.getInputStream().close();
                    process.getErrorStream().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                process.destroy();
            }
        }
    }
}
