/*
 * Wraps PrefsStore reads and writes on the single "dnd_sp_file" preference file. It holds per-key
 * record times, the night-mode top-tip flag, the mode type for exit notification and the
 * night-mode flag.
 */
package blocker.ks.cm.antivirus.dnd.prefs;

public final class DndSpPrefs {
    // True when no time was recorded under the key or at least five minutes have passed since it.
    public static boolean isRecordTimeExpired(String key) {
        // -1 marks an absent key, and a stored -1 is treated the same way. Example: a stored value
        // of 1000 at a current time of 301000 gives a gap of 300000, so the time counts as
        // expired.
        long lastTime = PrefsStore.getInstance().getLong("dnd_sp_file", key, -1L);
        return lastTime == -1 || System.currentTimeMillis() - lastTime >= 300000;
    }

    public static void setRecordTime(String key, long value) {
        // isRecordTimeExpired compares this value with System.currentTimeMillis(), so it must be
        // in epoch milliseconds.
        PrefsStore.getInstance().saveLong("dnd_sp_file", key, value);
    }

    public static void setNightModeTopTipShow(boolean value) {
        PrefsStore.getInstance().saveBoolean("dnd_sp_file", "key_night_mode_top_tip_show", value);
    }

    public static boolean isNightModeTopTipShow() {
        // Returns false when the flag has never been set.
        return PrefsStore.getInstance().getBoolean("dnd_sp_file", "key_night_mode_top_tip_show");
    }

    public static void setModeExitNotify(int value) {
        PrefsStore.getInstance().saveInt("dnd_sp_file", "mode_exit_show_notify_and_window", value);
    }

    public static void setNightModeEnabled(boolean value) {
        PrefsStore.getInstance().saveBoolean("dnd_sp_file", "key_night_mode_sp", value);
    }
}
