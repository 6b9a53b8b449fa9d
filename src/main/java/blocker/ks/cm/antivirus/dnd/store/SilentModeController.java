/*
 * Switches the phone's ringer mode around the night do-not-disturb window and around explicit
 * suspend and silence requests. A screen unlock within an hour after the configured start time
 * silences the ringer and records the previous mode in AntiharassSettings. Leaving night mode
 * within an hour after the end time restores that recorded mode if it was saved less than a day
 * ago. suspendRinger and silenceRinger keep the current mode in a field, and resumeRinger puts it
 * back once. On MIUI and on listed models the music volume is set back shortly after silencing,
 * through the Handler passed to the constructor.
 */
package blocker.ks.cm.antivirus.dnd.store;

import android.app.AlarmManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.antivirus.dnd.DndManager;
import blocker.ks.cm.antivirus.dnd.mode.ModeListenerAdapter;
import blocker.ks.cm.antivirus.dnd.rule.NightTimeChecker;
import com.common.rom.MiuiCheck;

import java.text.SimpleDateFormat;

public final class SilentModeController extends ModeListenerAdapter {
    private Handler paramWorker;
    private boolean silenced = false;
    /**
     * Mode captured by suspendRinger or silenceRinger for resumeRinger; -1 until the first
     * capture.
     */
    private int savedRingerMode = -1;
    AudioManager audioManager = (AudioManager) AntiharassApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
    /**
     * Semicolon-separated Build.MODEL values, compared ignoring case, that get the delayed volume
     * restore.
     */
    private static String modelBlacklist = "X9007";

    public SilentModeController(Handler handler) {
        paramWorker = handler;
    }

    /**
     * Compares clock times only, in milliseconds since midnight; a negative difference means the
     * last time is later in the day, so a day is added. Example: last "23:30", now "00:10" gives
     * -84,000,000 + 86,400,000 = 2,400,000, which is below 0x36ee80 (3,600,000), so the result is
     * true. Last "10:00", now "09:30" gives 84,600,000, so the result is false.
     */
    private static boolean isWithinAnHour(String lastTime) {
        long lastMillis = parseTimeToMillis(lastTime);
        long nowMillis = parseTimeToMillis(new SimpleDateFormat("HH:mm").format(Long.valueOf(System.currentTimeMillis())));
        long elapsed = nowMillis - lastMillis;
        boolean flag;
        if (elapsed >= 0L) {
            flag = elapsed < 0x36ee80L;
        } else {
            flag = elapsed + 24L * 60L * 60L * 1000L < 0x36ee80L;
        }
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("DND", (new StringBuilder("curTime=>")).append(nowMillis).append(" lastTime=>").append(lastMillis).append(" in1Hour=>").append(flag).toString());
        }
        return flag;
    }

    /**
     * Reads hours and optional minutes from an "H:mm" string: "7:05" gives 25,500,000 and the
     * fallback "0" gives midnight. A non-numeric part makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static long parseTimeToMillis(String time) {
        String parts[] = time.split(":");
        long ret = 0L;
        if (parts.length > 0) {
            ret = Integer.parseInt(parts[0]) * 60 * 60 * 1000;
        }
        if (parts.length > 1) {
            ret += Integer.parseInt(parts[1]) * 60 * 1000;
        }
        return ret;
    }

    /**
     * 设置 静音模式
     * <p/>
     * skipSaveRing 为 true 时不保存当前的声音模式
     */
    private void setSilentMode(boolean skipSaveRing) {
        int audioMode = audioManager.getRingerMode();
        AntiharassLogger.logInfo("DND", "设置静音模式 setSilentMode curMode：" + audioMode);
        // Does nothing when the ringer is already silent, so in that case neither the saved mode
        // nor the volume is touched.
        if (audioMode != AudioManager.RINGER_MODE_SILENT) {
            if (!skipSaveRing) {
                AntiharassSettings.setLastAudioMode(audioMode);
            }
            try {
                // The music volume is read before the switch so that the delayed restore can put
                // back the level from before the switch.
                int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                scheduleVolumeRestore(vol);

            } catch (Exception e) {
            }
        }
    }

    private void scheduleVolumeRestore(final int volLevel) {
        String deviceName = Build.MODEL;
        boolean blacklistFlag = false;
        String[] black_lists = modelBlacklist.split(";");
        for (String s : black_lists) {
            if (deviceName.equalsIgnoreCase(s)) {
                blacklistFlag = true;
                break;
            }
        }
        // On MIUI and the listed models, put the music volume back shortly after going silent.
        if (MiuiCheck.isMiui() || blacklistFlag) {
            // The 500 ms delayed task runs on the Looper of the Handler given to the constructor.
            paramWorker.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volLevel, 0);
                }
            }, 500);
        }
    }

    private void setRingerNormal() {
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            try {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Forces normal ringing after keeping the current mode; resumeRinger puts the kept mode back.
     */
    public final void suspendRinger() {
        silenced = true;
        savedRingerMode = audioManager.getRingerMode();
        setRingerNormal();
    }

    public final void resumeRinger() {
        // The flag makes resume work once: a second call, or a call with no earlier suspend or
        // silence, does nothing. Passing true keeps the mode saved in the settings unchanged.
        if (silenced) {
            silenced = false;
            restoreAudioMode(savedRingerMode, true);
        }
    }

    public final void silenceRinger() {
        silenced = true;
        savedRingerMode = audioManager.getRingerMode();
        // Passing true leaves the mode saved in the settings for the night window unchanged.
        setSilentMode(true);
    }

    /**
     * 恢复声音模式
     */
    private void restoreAudioMode(int audioMode, boolean skipSaveRing) {
        AntiharassLogger.logInfo("DND", "恢复上一次声音模式 recoveryLastAudioMode audioMode：" + audioMode);
        // Values other than the three ringer modes, such as the reset value -1, change nothing.
        switch (audioMode) {
            case AudioManager.RINGER_MODE_SILENT:
                setSilentMode(skipSaveRing);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
                    try {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    } catch (Exception e) {
                    }
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                setRingerNormal();
                break;
        }
    }

    /**
     * 退出勿扰模式
     */
    @Override
    public final void onNightModeExit() {
        String[] arr = NightTimeChecker.getBlockTimeInterval();
        // Falls back to "0", which parses as midnight, when the interval has no end entry.
        String endTime = "0";
        if (arr.length >= 2) {
            endTime = arr[1];
        }

        int curAudioMode = audioManager.getRingerMode();
        // Restores only when the phone is still silent and the current time is under an hour past
        // the end time; if the ringer is no longer silent or the exit comes later, the mode is
        // left alone.
        if (curAudioMode == AudioManager.RINGER_MODE_SILENT && isWithinAnHour(endTime)) {
            long lastSaveTime = AntiharassSettings.getLastSaveAudioModeTime();
            // AlarmManager.INTERVAL_DAY is 86,400,000 ms, so a saved mode older than that is
            // ignored.
            boolean isOneDay = System.currentTimeMillis() - lastSaveTime < AlarmManager.INTERVAL_DAY;
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("DND", "inOneDay==>" + isOneDay);
            }
            if (isOneDay) {
                int lastAudioMode = AntiharassSettings.getLastAudioMode();
                restoreAudioMode(lastAudioMode, false);
                // Resetting to -1 makes a later exit restore nothing, because restoreAudioMode
                // ignores -1.
                AntiharassSettings.setLastAudioMode(-1);
            }
        }

        // Runs on every exit, whether or not the mode was restored.
        silenced = false;
        DndManager.getInstance().clearCallRecords();
    }

    /**
     * 静音模式
     */
    @Override
    public final void onScreenUnlock() {
        boolean isOpenNightMode;
        String[] arr = NightTimeChecker.getBlockTimeInterval();
        String startTime = "0";
        if (arr.length > 0) {
            startTime = arr[0];
        }

        isOpenNightMode = HostPrefs.getGlobalBoolean("dnd_night_time_enable", false);
        // Silences only while the night setting is on and the current time is under an hour past
        // the start time; passing false saves the current mode for onNightModeExit.
        if (isOpenNightMode && isWithinAnHour(startTime)) {
            setSilentMode(false);
        }
    }

}
