/*
 * Receives mode events as intents on the IntentService worker thread and turns them into
 * ModeManager calls. App entry and exit go to game mode when the game rule blocks the package,
 * otherwise to video mode when the call rule does; video mode also needs landscape orientation.
 * Night-mode actions combine the global switch, the night time checker and a persisted flag,
 * through applyNightModeState and correctNightMode, to keep the stored flag, the saved start and
 * end times and listener notifications in step. The last package and orientation are static so
 * they outlive each service instance.
 */
package blocker.ks.cm.antivirus.dnd.mode;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.Configuration;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.antivirus.dnd.DndManager;
import blocker.ks.cm.antivirus.dnd.prefs.DndSpPrefs;
import blocker.ks.cm.antivirus.dnd.prefs.PrefsStore;
import blocker.ks.cm.antivirus.dnd.rule.TimeWindowParser;

import java.util.List;

public class ModeMonitorService extends IntentService {

	/** 进入了应用 */
	public static final String ACTION_ENTER_APP = "action_enter_app";
	public static final String KEY_ENTER_APP_PKG = "key_enter_app_pkg";

	/** 退出了应用 */
	public static final String ACTION_EXIT_APP = "action_exit_app";
	public static final String KEY_EXIT_APP_PKG = "key_exit_app_pkg";

	public static final String ACTION_CONFIGURATION_CHANGED = "action_configuration_changed";
	public static final String KEY_ORIENTATION = "key_orientation";

	/** 解屏了 */
	public static final String ACTION_UNLOCK_SCREEN = "action_unlock_screen";

	/** 进入夜间模式 */
	public static final String ACTION_ENTER_NIGHT_MODE = "action_enter_night_mode";

	/** 退出夜间模式 */
	public static final String ACTION_EXIT_NIGHT_MODE = "action_exit_night_mode";

	public static final String ACTION_SETTING_NIGHT_MODE = "action_setting_night_mode";

	/**
	 * Taken from the shared DndManager in onCreate; when it is null, every intent is logged and
	 * otherwise ignored.
	 */
	private ModeManager modeManager;

	/**
	 * Static so the package from the last enter or exit intent is still known when a later
	 * configuration change arrives, possibly in a new service instance.
	 */
	private static String currentPkgName = "";
	private static int orientation = Configuration.ORIENTATION_PORTRAIT;

    public ModeMonitorService(){
        super("ModeMonitorService");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        modeManager = DndManager.getInstance().getModeMonitor();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null){
            String action = intent.getAction();
	        AntiharassLogger.logInfo("DND","ModeMonitorService onHandleIntent action: "+action+
	                " pkgName: "+currentPkgName+" mModeManager: "+modeManager);
            if(modeManager != null){
                if(ACTION_ENTER_APP.equals(action)){
                    currentPkgName = intent.getStringExtra(KEY_ENTER_APP_PKG);
                    // 游戏免打扰开关打开并且游戏免打扰列表中存在当前的应用
                    if(blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().isEnabled() && blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().shouldBlock(currentPkgName)){
                        // The game rule is checked first, so a package blocked by both rules only
                        // enters game mode.
                        modeManager.enterApp(currentPkgName);
                    // 视频通话开关打开并且视频通话列表中存在当前应用
                    }else if(blocker.ks.cm.antivirus.dnd.rule.DndManager.getCallRule().isEnabled() && blocker.ks.cm.antivirus.dnd.rule.DndManager.getCallRule().shouldBlock(currentPkgName)){
                        AntiharassLogger.logInfo("DND","ModeMonitorService onEnterApp 设置视频模式"+
                                " mCurOrientation="+orientation+" pkgName: "+currentPkgName);
                        if(isLandscape()){ // 只有视频应用横屏才设置为视频模式
                            modeManager.enterVideoMode(currentPkgName);
                        }
                    }

                    // Each app entry also re-evaluates night mode against the current time and the
                    // switch.
                    applyNightModeState();
                }else if(ACTION_EXIT_APP.equals(action)){
                    // Exit follows the same rule order as entry, using the package named in the
                    // exit intent.
                    currentPkgName = intent.getStringExtra(KEY_EXIT_APP_PKG);
                    if(blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().isEnabled() && blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().shouldBlock(currentPkgName)){
                        modeManager.exitApp(currentPkgName);
                    }else if(blocker.ks.cm.antivirus.dnd.rule.DndManager.getCallRule().isEnabled() && blocker.ks.cm.antivirus.dnd.rule.DndManager.getCallRule().shouldBlock(currentPkgName)){
                        modeManager.exitVideoMode(currentPkgName);
                    }
                }else if(ACTION_CONFIGURATION_CHANGED.equals(action)){
                    // A missing extra gives -1, which isLandscape treats as not landscape.
                    orientation = intent.getIntExtra(KEY_ORIENTATION, -1);
                    if(blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().isEnabled() && blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().shouldBlock(currentPkgName)){
                        // Repeats enterApp for a game package; ModeManager ignores the call if the
                        // app is already entered, so orientation does not change game mode.
                        modeManager.enterApp(currentPkgName);
                    }else if(blocker.ks.cm.antivirus.dnd.rule.DndManager.getCallRule().isEnabled() && blocker.ks.cm.antivirus.dnd.rule.DndManager.getCallRule().shouldBlock(currentPkgName)){
                        // For a video-call package, rotating to landscape enters video mode and
                        // any other orientation leaves it.
                        if(isLandscape()){
                            modeManager.enterVideoMode(currentPkgName);
                        }else{
                            modeManager.exitVideoMode(currentPkgName);
                        }
                    }
                }else if(ACTION_UNLOCK_SCREEN.equals(action)){
                    // Unlocking the screen re-evaluates night mode the same way as app entry.
                    applyNightModeState();
                }else if(ACTION_ENTER_NIGHT_MODE.equals(action)){
                    //根据定时器的时间 设置
                    blocker.ks.cm.antivirus.dnd.rule.DndManager.getNightTimeChecker();
                    // The alarm path checks only the switch, not whether now is inside the block
                    // window; correctNightMode runs before the request or cancel.
                    boolean alarmNightModeEnabled = false;
                    if(HostPrefs.getGlobalBoolean("dnd_night_time_enable", false)){
                        //夜间免打扰开关已打开
                        alarmNightModeEnabled = true;
                        //校正标志
                        correctNightMode();
                        if(AntiharassLogger.isInfoLogEnabled()){
                            AntiharassLogger.logInfo("DND",
                                    "ModeMonitorService onNightModeStart 定时器广播到了免打扰开始时间点发送进入夜间模式通知");
                        }
                    }
                    if(alarmNightModeEnabled){
                        // Per ModeManager, this notifies listeners only if an earlier request left
                        // the pending bit set; otherwise it just sets the bit.
                        modeManager.requestNightMode();
                    }
                    else {
                        modeManager.cancelNightMode();
                    }
                }else if(ACTION_EXIT_NIGHT_MODE.equals(action)){
                   //结束夜间模式
                    correctNightMode();
                    if(AntiharassLogger.isInfoLogEnabled()){
                        AntiharassLogger.logInfo("DND",
                                "ModeMonitorService correctNightMode 定时器广播到了免打扰结束时间点或者开关关闭发送退出夜间模式通知");
                    }
                    // Clears the pending bit without calling onNightModeEnter or onNightModeExit;
                    // any exit notice comes from correctNightMode above.
                    modeManager.cancelNightMode();
                }else if(ACTION_SETTING_NIGHT_MODE.equals(action)){
                    applyNightModeState();
                }
            }
        }
    }

	/**
	 * Night mode counts as on only when the global switch is on and the checker says now is in the
	 * block time. The request or cancel updates the pending bit, then correctNightMode brings the
	 * persisted flag and listeners in line with the same condition.
	 */
	private void applyNightModeState() {
		blocker.ks.cm.antivirus.dnd.rule.DndManager.getNightTimeChecker();
		boolean nightModeEnabled = HostPrefs.getGlobalBoolean(
				"dnd_night_time_enable", false)
				&& blocker.ks.cm.antivirus.dnd.rule.DndManager.getNightTimeChecker().isNowInBlockTime(); // 开关打开时判断当前时间是否在免打扰区间
		if (nightModeEnabled) {
			modeManager.requestNightMode();
		} else {
			modeManager.cancelNightMode();
		}
		// 校验夜间模式标志
		correctNightMode();
	}

	/**
	 * 校正夜间模式标志
	 */
	private void correctNightMode() {
		blocker.ks.cm.antivirus.dnd.rule.DndManager.getNightTimeChecker();
		// Compares the current state (switch on and now in the block time) with the stored flag
		// read below, giving four cases. If both are true, the saved times are refreshed when the
		// saved start is over a day old. If only the stored flag is set, it is cleared and
		// onNightModeExit is sent. If only the current state is on, the times and flag are saved.
		// If neither holds, the method only logs.
		boolean alarmNightModeEnabled = false;
		if (HostPrefs.getGlobalBoolean("dnd_night_time_enable", false)
				&& blocker.ks.cm.antivirus.dnd.rule.DndManager.getNightTimeChecker().isNowInBlockTime()) {
			alarmNightModeEnabled = true;
		}

		if (PrefsStore.getInstance().getBoolean(
				"dnd_sp_file",
				"key_night_mode_sp")) {
			if (alarmNightModeEnabled) {
				long timeStart = PrefsStore
						.getInstance()
						.getLong(
								"dnd_sp_file",
								"key_night_mode_start_time",
								0l);
				if (AntiharassLogger.isInfoLogEnabled()) {
					AntiharassLogger.logInfo("DND",
							"ModeMonitorService notiNightMode timeStart: "
									+ timeStart);
				}
				if (timeStart > 0) {
					// 24 * 3600 * 1000 = 86,400,000 ms. For example, a start saved 25 hours ago
					// gives 90,000,000, which exceeds it and triggers saveNightModeTimes, while a
					// start of 0 is skipped by the check above.
					long dayMilli = 24 * 3600 * 1000;
					if (System.currentTimeMillis() - timeStart > dayMilli) {
						//之前已经有进入夜间模式的标志，当前是夜间模式状态，但是间隔时间超过24小时，调用进入夜间模式通知
						saveNightModeTimes();
						if (AntiharassLogger.isInfoLogEnabled()) {
							AntiharassLogger.logInfo("DND",
									"ModeMonitorService correctNightMode 之前已经有进入夜间模式的标志，当前是夜间模式状态，但是间隔时间超过24小时，调用进入夜间模式通知");
						}
					}
				}
			} else {
				//之前已经有进入夜间模式的标志，但是当前不是夜间模式状态，调用退出夜间模式通知
                DndSpPrefs.setNightModeEnabled(false);
				// In this service, listeners hear onNightModeExit only here, after the stored flag
				// is cleared.
				modeManager.notifyNightModeExit();
				if (AntiharassLogger.isInfoLogEnabled()) {
					AntiharassLogger.logInfo("DND",
							"ModeMonitorService correctNightMode 之前已经有进入夜间模式的标志，但是当前不是夜间模式状态，调用退出夜间模式通知");
				}
			}
		} else {
			if (alarmNightModeEnabled) {
				//之前没有进入夜间模式的标志，但是当前处于夜间模式状态，调用进入夜间模式通知
				//记录进入夜间模式的时间
				saveNightModeTimes();
				if (AntiharassLogger.isInfoLogEnabled()) {
					AntiharassLogger.logInfo("DND",
							"ModeMonitorService correctNightMode 之前没有进入夜间模式的标志，但是当前处于夜间模式状态，调用进入夜间模式通知");
				}
			} else {
				if (AntiharassLogger.isInfoLogEnabled()) {
					AntiharassLogger.logInfo("DND",
							"ModeMonitorService correctNightMode 之前没有进入夜间模式的标志，当前不处于夜间模式状态，什么都不做");
				}
			}
		}
	}

	/**
	 * 保存夜间模式开始和结束时间
	 */
	private void saveNightModeTimes() {
        // Sets the stored flag and tells listeners through onScreenUnlock rather than
        // onNightModeEnter, then parses the checker's block interval into times.
        DndSpPrefs.setNightModeEnabled(true);
		modeManager.notifyScreenUnlock();
		List<Long> timeList = TimeWindowParser
				.parseTimeWindows(blocker.ks.cm.antivirus.dnd.rule.DndManager
						.getNightTimeChecker().getBlockTimeInterval());
		long timeStart;
		// With fewer than two parsed values, the previously saved start and end times stay as they
		// are; otherwise the first value is saved as the start and the second as the end.
		if(timeList.size() >= 2){
			if (AntiharassLogger.isInfoLogEnabled()) {
				String timeStartStr = "timeStart: " + timeList.get(0);
				String timeEndStr = " timeEnd: " + timeList.get(1);
				AntiharassLogger.logInfo("DND",
						"ModeMonitorService notiEnterNightMode: "
								+ timeStartStr + timeEndStr);
			}
			timeStart = timeList.get(0);
			PrefsStore.getInstance().saveLong("dnd_sp_file",
					"key_night_mode_start_time", timeStart);
			long timeEnd = timeList.get(1);
			PrefsStore.getInstance().saveLong("dnd_sp_file",
					"key_night_mode_end_time", timeEnd);
		}
	}

	private static boolean isLandscape(){
		// Only an exact ORIENTATION_LANDSCAPE counts; portrait, undefined and -1 do not.
		return orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
