/*
 * Sends family role statistics. reportStatsDelayed waits one second on a background thread. Then,
 * if at least 24 hours have passed since the stored timestamp and the role is neither 0 nor 3, it
 * reloads the role through FamilyManager and stores the current time. reportRole reads the stored
 * user id and activation flag and sends a ProtectionActiveEvent, and reportRoleAsync runs it on
 * the background thread.
 */
package blocker.ks.cm.antivirus.family.callback;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.family.report.ProtectionActiveEvent;

import com.alterel.security_cn.cluster.host.IHostManager;
import com.common.device.BackgroundThread;

public class FamilyStatsReporter {
    private static final String TAG = FamilyStatsReporter.class.getSimpleName();

    public static void reportStatsDelayed() {
        BackgroundThread.postDelayed(new Runnable() {
            // Belongs to this runnable instance, so each reportStatsDelayed call starts with it
            // false and re-reads the timestamp.
            private boolean pending = false;

            @Override
            public void run() {
                if (!pending) {
                    // report at most once a day
                    IHostManager hostManager = AntiharassHostApi.getHostManager();
                    // A missing host manager or a non-Long value yields 0. Elapsed time is then at
                    // least 86,400,000 ms, so the reload is due.
                    Object object = hostManager == null ? 0L : hostManager.getGlobalPrefConfig("family_active_stat_update_time", 0l);
                    long time = object != null && object instanceof Long ? (Long) object : 0l;
                    // Example: a timestamp stored 1,000 ms ago gives 1,000 < 86,400,000, so
                    // pending stays false and nothing is sent.
                    pending = System.currentTimeMillis() - time >= (24 * 60 * 60 * 1000L);
                }
                if (pending) {
                    int role = RoleHelper.getRole(HostPrefs.getGlobalString("key_family_user_id", ""));
                    // Roles 0 and 3 skip the reload and leave the timestamp unchanged, so the next
                    // scheduled run checks again.
                    if (role != 0 && role != 3) {
                        FamilyManager manager = FamilyManager.getInstance(AntiharassApplication.getContext());
                        String uid = HostPrefs.getGlobalString("key_family_user_id", "");
                        manager.loadRole(uid, RoleHelper.getRole(uid));
                        long time = System.currentTimeMillis();
                        IHostManager hostManager = AntiharassHostApi.getHostManager();
                        if (hostManager != null) {
                            hostManager.setGlobalPrefConfig("family_active_stat_update_time", time);
                        }
                    }
                }
            }
        }, (1000));
    }

    public static void reportRole() {
        try {
            String userId = HostPrefs.getGlobalString("key_family_user_id", "");
            int role = RoleHelper.getRole(userId);
            // Stays 2 unless the role is neither 0 nor 3 and the activation flag, keyed by the
            // user id, is true. For example, role 0 reports (2, 0).
            int isActive = 2;
            if (role != 0 && role != 3) {
                FamilyManager.getInstance(AntiharassApplication.getContext());
                if (HostPrefs.getGlobalBoolean("key_family_role_activation" + HostPrefs.getGlobalString("key_family_user_id", ""), false)) {
                    isActive = 1;
                }
            }
            ProtectionActiveEvent.reportActive(isActive, role);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportRoleAsync() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                reportRole();
            }
        });
    }
}
