/*
 * Keeps one process-wide manager that registers call-state listeners with the telephony service
 * and later removes them, plus a helper that refreshes SIM contacts and geo data. The
 * PhoneSlotInfo read in the constructor fixes the mode for the whole lifetime. When it is missing
 * or disabled, one monitor on the default telephony service is used; otherwise there is one
 * monitor per service name in phoneNames. startListening and stopListening branch on the same test
 * and are guarded by the listening flag, so they pair up and repeated calls do nothing.
 */
package blocker.ks.cm.antivirus.antiharass.firewall.update;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import blocker.com.geo.area.data.lookup.GeoCoder;
import blocker.com.alterel.security.callblock.controller.CallerLookup2;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlockLogStore;
import blocker.ks.cm.antivirus.antiharass.firewall.CallStateMonitor;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.antiharass.smsblock.PhoneSlotInfo;

public final class PhoneStateManager {

    private static PhoneStateManager instance = null;
    private boolean listening;
    private BlockLogStore callLogger;
    private PhoneSlotInfo settings;
    private CallStateMonitor[] listeners;
    private Context context;

    private PhoneStateManager(Context context) {
        this.context = context;
        this.callLogger = new BlockLogStore(context);
        this.settings = AntiharassHelper.getPhoneSlots();
        if (settings == null || !settings.enabled) {
            // In single mode the array has two slots, but only index 0 is ever filled.
            listeners = new CallStateMonitor[2];
        } else {
            // One slot per service name; the loops later assume phoneNames still has this many
            // entries.
            listeners = new CallStateMonitor[settings.phoneNames.size()];
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        // Unregisters the listeners if the object is collected while still listening.
        stopListening();
        super.finalize();
    }

    /**
     * The first Context passed in is kept for good; later calls ignore their argument.
     */
    public static synchronized PhoneStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneStateManager(context);
        }
        return instance;
    }

    public synchronized void startListening() {
        if (listening) {
            return;
        }
        // The flag is set before registering, so a failed listen call still counts as listening
        // and a second startListening does not retry.
        listening = true;
        if (settings == null || !settings.enabled) {
            listeners[0] = new CallStateMonitor(context, callLogger, Context.TELEPHONY_SERVICE);
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                try {
                    // Requests call state, cell location and signal strength changes on the single
                    // monitor.
                    manager.listen(listeners[0], PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (int i = 0; i < listeners.length; i++) {
                // Each phoneNames entry is both the system service name looked up and the name
                // handed to its monitor.
                String serviceName = settings.phoneNames.get(i);
                listeners[i] = new CallStateMonitor(context, callLogger, serviceName);
                TelephonyManager manager = (TelephonyManager) context.getSystemService(serviceName);
                if (manager != null) {
                    try {
                        manager.listen(listeners[i], PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public synchronized void updateData() {
        // SIM contacts load only after the permission guide has been shown; geo data is updated in
        // every case, and its errors are only printed.
        if (AntiharassSettings.isSmsFirewallPermissionGuideShown()) {
            CallerLookup2.loadSimContacts(context);
        }
        try {
            GeoCoder.update();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public synchronized void stopListening() {
        if (!listening) {
            return;
        }
        // Uses the same mode test as startListening, so each monitor is unregistered on the
        // service it was registered with.
        if (settings != null && settings.enabled) {
            for (int i = 0; i < listeners.length; i++) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(settings.phoneNames.get(i));
                if (manager != null) {
                    try {
                        if (listeners[i] != null) {
                            manager.listen(listeners[i], PhoneStateListener.LISTEN_NONE);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                try {
                    if (listeners[0] != null) {
                        manager.listen(listeners[0], PhoneStateListener.LISTEN_NONE);
                    }
                } catch (Exception e) {
                }
            }
        }
        // Reset last, so a later startListening builds and registers fresh monitors.
        listening = false;
    }
}
