/*
 * Coordinates do-not-disturb. It registers the detail store, a DndModeManager, the notifier and a
 * SilentModeController as listeners on a ModeManager. It forwards app, orientation, unlock and
 * night-mode events to ModeMonitorService as intents, and answers block decisions for calls and
 * messages. Callers reach the single instance through DndManagerHolder, and the event methods run
 * init() before using context or handler. isDndActive records the current mode in a field that
 * shouldBlockMsg and handleIncomingCall read, so it must be called before them.
 */
package blocker.antivirus.dnd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.dnd.bean.DndDetailInfo;
import blocker.ks.cm.antivirus.dnd.bean.DndGroupInfo;
import blocker.ks.cm.antivirus.dnd.mode.ModeManager;
import blocker.ks.cm.antivirus.dnd.mode.ModeMonitorService;
import blocker.ks.cm.antivirus.dnd.rule.NightTimeChecker;
import blocker.ks.cm.antivirus.dnd.store.DndCompositeStore;
import blocker.ks.cm.antivirus.dnd.store.SilentModeController;
import blocker.ks.cm.antivirus.dnd.prefs.PrefsStore;
import blocker.antivirus.dnd.ui.DndModeManager;

import java.util.List;

public final class DndManager
{

	private Context					context;
	private Handler					handler;

	private ModeManager				modeMonitor;
    private DndRules nightCallHandler;
	private DndCompositeStore		dndStore;
	private NightModeNotifier		notifyUpdater;
	private NightModeScheduler		nightModeScheduler;
	private SilentModeController		callListener;
	
	/**
	 * Mode code from the latest isDndActive call: 0 none, 1 app entered, 2 video, 4 night pending.
	 * It starts at 0, where no call or message is blocked.
	 */
	private int						currentMode			= 0;
	private boolean					initialized			= false;
	/**
	 * Guards only the check-and-set of initialized in init, so two concurrent callers cannot both
	 * pass it; the rest of init runs outside the lock.
	 */
	private Object					lock				= new Object();

	DndManager()
	{
	}
	
	/**
	 * Builds the collaborators once; later calls return at the flag check. Listeners join
	 * modeMonitor in this order: store, DndModeManager, notifier, then SilentModeController after
	 * the night alarm setup.
	 */
	public final void init()
	{
        synchronized (lock)
        {
            if (initialized)
            {
                return;
            }
            initialized = true;
        }
        context = AntiharassApplication.getContext();
        handler = new Handler(Looper.getMainLooper());
        modeMonitor = new ModeManager();
        dndStore = new DndCompositeStore();
        modeMonitor.addListener(dndStore);
        notifyUpdater = new NightModeNotifier(handler);
        modeMonitor.addListener(new DndModeManager(handler));
        modeMonitor.addListener(notifyUpdater);
        PrefsStore.getInstance().setContext(context);
        try
        {
            nightModeScheduler = new NightModeScheduler();
            nightModeScheduler.registerReceiver(context);
            // Night alarms are scheduled only when the master switch and the night-time preference
            // (default false) are both on.
            boolean mainEnabled = blocker.ks.cm.antivirus.dnd.rule.DndManager.isDndMainEnabled();
            if (mainEnabled)
            {
                blocker.ks.cm.antivirus.dnd.rule.DndManager.getNightTimeChecker();
                boolean nightEnabled = HostPrefs.getGlobalBoolean("dnd_night_time_enable", false);
                if (nightEnabled)
                {
                	NightModeScheduler.scheduleNightAlarms();
                }
            }
        }
        catch (Throwable e)
        {
            // 夜间模式定时设置失败时不影响其余初始化
        }
        callListener = new SilentModeController(handler);
        modeMonitor.addListener(callListener);
        nightCallHandler = new DndRules();// 是准对睡眠模式的电话处理和统计
    }

    /**
     * Returns the holder's instance, which exists from class load whether or not init has run.
     */
    public static DndManager getInstance()
    {
        return DndManagerHolder.instance;
    }

	/**
	 * These getters return null until init has run.
	 */
	public final ModeManager getModeMonitor()
	{
		return modeMonitor;
	}

	public final DndCompositeStore getDndStore()
	{
		return dndStore;
	}

	public final SilentModeController getCallListener()
	{
		return callListener;
	}

    public final void onEnterApp(ComponentName fromApp, ComponentName toApp)
    {
        if (blocker.ks.cm.antivirus.dnd.rule.DndManager.isDndMainEnabled())
        {
            // The first argument's package is sent to the service under key_enter_app_pkg. 500 ms
            // later on the main thread, the same package goes to DndRules.recordNotifyingApp,
            // which may remove a matching record.
            final String toAppPkg = fromApp.getPackageName();
            init();
            Intent intent = new Intent(context, ModeMonitorService.class);
            intent.setAction("action_enter_app");
            intent.putExtra("key_enter_app_pkg", toAppPkg);
            context.startService(intent);
            AntiharassLogger.logInfo("DND", "onEnterApp toApp: " + fromApp.getPackageName() + " className: " + fromApp.getClassName() + " fromApp: " + toApp.getPackageName());
            handler.postDelayed(new Runnable() {
                public void run() {
                    DndRules.recordNotifyingApp(toAppPkg, DndManager.this);
                }
            }, 500L);
        }
    }

    public final void onLeaveApp(ComponentName fromApp, ComponentName toApp)
    {
        if (blocker.ks.cm.antivirus.dnd.rule.DndManager.isDndMainEnabled())
        {
            init();
            Intent intent = new Intent(context, ModeMonitorService.class);
            intent.setAction("action_exit_app");
            intent.putExtra("key_exit_app_pkg", fromApp.getPackageName());
            context.startService(intent);
            AntiharassLogger.logInfo("DND", "onLeaveApp fromApp: " + fromApp.getPackageName() + " className: " + fromApp.getClassName() + " toApp: " + toApp.getPackageName());
        }
    }

    public final void onOrientationChanged(final int orientation)
    {
        if (blocker.ks.cm.antivirus.dnd.rule.DndManager.isDndMainEnabled())
        {
            // Initializes, waits 2000 ms, then notifies the service on the main thread.
            init();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // init runs again inside the delayed task and returns at once when already
                    // done.
                    init();
                    Intent intent = new Intent(context, ModeMonitorService.class);
                    intent.setAction("action_configuration_changed");
                    intent.putExtra("key_orientation", orientation);
                    context.startService(intent);
                }
            }, 2000L);
        }
    }

    public final void onScreenUnlocked()
    {
        if (blocker.ks.cm.antivirus.dnd.rule.DndManager.isDndMainEnabled())
        {
            init();
            Intent intent = new Intent(context, ModeMonitorService.class);
            intent.setAction("action_unlock_screen");
            context.startService(intent);
        }
    }

    public final void onNightModeChanged(boolean isStart)
    {
        if (!blocker.ks.cm.antivirus.dnd.rule.DndManager.isDndMainEnabled())
        {
            AntiharassLogger.logInfo("DND", "onNightModeChange 免打扰总开关关闭，取消夜间模式设置");
            // With the master switch off, a start request is turned into an exit, so the service
            // is still told to leave night mode.
            isStart = false;
        }
        if (isStart)
        {
            blocker.ks.cm.antivirus.dnd.rule.DndManager.getNightTimeChecker();
            // A start request outside the configured block time is dropped and no intent is sent.
            if (!NightTimeChecker.isNowInBlockTime())
            {
                return;
            }
        }
        init();
        Intent intent = new Intent(context, ModeMonitorService.class);
        intent.setAction(isStart ? "action_enter_night_mode" : "action_exit_night_mode");
        context.startService(intent);
    }

    public final void onNightModeSettingChanged()
    {
        // The first call only initializes and sends nothing; later calls tell the service the
        // night settings changed.
        if (!initialized)
        {
            init();
        }
        else
        {
            Intent intent = new Intent(context, ModeMonitorService.class);
            intent.setAction("action_setting_night_mode");
            context.startService(intent);
        }
    }

	/**
	 * 免打扰是否已生效
	 * 
	 * @return <p>
	 *         true:已满足免打扰某个场景且免打扰开关开启，否:则反之 </p>
	 */
	public final boolean isDndActive()
	{
		if (!blocker.ks.cm.antivirus.dnd.rule.DndManager.isDndMainEnabled())
		{
			AntiharassLogger.logInfo("DND", "isDNDActive 免打扰未开启");
			return false;
		}
		else
		{
			// Priority is app entered (1), then video (2), then night pending (4). For example, an
			// entered app plus pending night gives 1, so the night call rules are not used.
			this.currentMode = this.modeMonitor.isAppEntered() ? 1 : (this.modeMonitor.isVideoMode() ? 2 : (this.modeMonitor.isNightPending() ? 4 : 0));
			boolean bool = this.currentMode != 0;
			String modeName = "无模式";
			switch (currentMode)
			{
				case 1 :
					modeName = "游戏模式";
					break;
				case 2 :
					modeName = "看剧模式";
					break;
				case 4 :
					modeName = "夜间模式";
					break;
			}
			AntiharassLogger.logInfo("DND", "isDNDActive 当前模式：" + modeName);
			return bool;
		}
	}
	
	/**
	 * 拦截信息
	 * 
	 * @param msgType
	 *            消息类型
	 * @return < p>
	 *         true:拦截 否:正常 </p>
	 */
	public final boolean shouldBlockMsg(int msgType)
	{
		boolean result = false;
		// Types 3, 4, 8 and 9 are blocked whenever the current mode's rule is enabled. Types 5–7
		// also need the rule to block important messages. Modes 0 and 4, and unknown types, never
		// block.
		switch(msgType)
		{
			case 0x3:
			case 0x4:
			case 0x8:
			case 0x9:
				result = DndRules.isModeEnabled(currentMode);
				break;
			case 0x5:
			case 0x6:
			case 0x7:
				result = DndRules.isModeFullyEnabled(currentMode);
				break;
			default:
				break;
			
		}
    	AntiharassLogger.logInfo("DND", "msgType=" + msgType + "是否拦截：" + result);
		return result;
	}
	
	public final boolean handleIncomingCall(boolean isTrash, String phoneNumber)
	{
        boolean isBlocked = false;
        // In night mode the ringer controller handles the call and this method returns false, so
        // CallFilter does not end the call.
        if (currentMode == 4)
        {
            nightCallHandler.applyNightModeRule(this, isTrash, phoneNumber);
        }
        else
        {
        	// Non-trash calls are blocked when blocking is on, the number is not a repeat within
        	// 10 min, and it is not an express number while contact calls are let through.
        	isBlocked = isTrash ? DndRules.shouldBlockCall(currentMode, phoneNumber)
        			: (DndRules.isFirstCallFrom(currentMode, phoneNumber) && DndRules.isCallAllowed(currentMode, phoneNumber));
            AntiharassLogger.logInfo("DND", "电话=" + phoneNumber + "是否拦截：" + isBlocked);
        }
		return isBlocked;
	}
	
	/**
	 * Returns false for a null bundle. Otherwise the parsed record, which is null when the bundle
	 * has no title, goes to the store, and the store's result is returned.
	 */
	public final boolean handleDndBundle(Bundle bundle)
	{
		boolean result	= false;
    	if (bundle == null)
    	{
    		AntiharassLogger.logError("DND", "拦截数据空");
		}
    	else
    	{
    		DndDetailInfo info	= DndRules.parseDndInfo(bundle);
    		result	= dndStore.add(info);
		}
		return result;
	}
	
	public final boolean addDndDetail(DndDetailInfo info)
	{
		return dndStore.add(info);
	}
    
	public final List<DndGroupInfo> getDndGroups()
	{
		return dndStore.getGroups();
	}
	
	public final void clearDndRecords()
	{
		dndStore.clear();
	}
	
	/**
	 * Removes the matching record from the store; recordNotifyingApp refreshes the notification
	 * only when this returns true.
	 */
	public final boolean updateDndDetail(DndDetailInfo detailInfo)
	{
		return dndStore.remove(detailInfo);
	}
	
	/**
	 * Empties only the night-mode repeat-call timestamps; the stored detail records stay.
	 */
	public final void clearCallRecords()
	{
		nightCallHandler.clearCallTimestamps();
	}
	
	/**
	 * 是否禁用红包提醒
	 * 
	 * @return < p>
	 *         true 禁用，false 开启 </p>
	 */
	public final boolean shouldDisableRedPacketRemind()
	{
		// True only with the master switch on and an app-entered or video mode whose rule has
		// isBlockImportantMsg set. App-entered is checked first.
		boolean result = false;
		if (!blocker.ks.cm.antivirus.dnd.rule.DndManager.isDndMainEnabled())
		{
			AntiharassLogger.logInfo("DND", "isDNDActive 免打扰未开启,不禁用红包提醒");
		}
		else if (modeMonitor.isAppEntered() && blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().isBlockImportantMsg())
		{
			AntiharassLogger.logInfo("DND", "是游戏模式，并且没有勾选“不拦截重要聊天信息”，要禁用红包提醒");
			result = true;
		}
		else if (modeMonitor.isVideoMode() && blocker.ks.cm.antivirus.dnd.rule.DndManager.getCallRule().isBlockImportantMsg())
		{
			AntiharassLogger.logInfo("DND", "是视频模式，并且没有勾选“不拦截重要聊天信息”，要禁用红包提醒");
			result = true;
		}
		else
		{
			AntiharassLogger.logInfo("DND", "禁用条件不满足，不禁用红包提醒");
		}
		return result;
	}
	
	/**
	 * Game-mode call blocking chosen in NightModeSettingDialog (the first-run prompt); the host
	 * permission dialogs turn it off again when they fail.
	 */
	public final void setNightModeRule(boolean enable)
	{
		blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().setBlockPhoneCall(enable);
	}

	/**
	 * true lets contacts ring through while game mode blocks calls.
	 */
	public final void setNightModeAdaptation(boolean enable)
	{
		// The flag is stored inverted: enable true clears the game rule's block-contact-call flag.
		blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().setBlockContactPhoneCall(!enable);
	}

	public final void refreshNotification()
	{
		// Asks the notifier to flush what it holds pending; recordNotifyingApp calls this after
		// removing a record.
		this.notifyUpdater.flushPending();
	}
	
}
