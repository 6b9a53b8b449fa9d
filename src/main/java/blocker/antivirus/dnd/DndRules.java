/*
 * Rule checks behind DndManager's decisions. They cover message blocking per mode, call blocking
 * that combines the game or video rule with a 10-minute repeat check against stored records,
 * express-number detection, bundle parsing, and package classification after an app is entered.
 * The instance kept by DndManager adds a per-number timestamp map, used only by the night-mode
 * ringer logic and emptied by clearCallTimestamps. Mode codes follow DndManager: 1 game, 2 video.
 * Each mode-based check returns its initial value for any other code.
 */
package blocker.antivirus.dnd;

import android.app.PendingIntent;
import android.os.Bundle;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.lookup.NumberLookup;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.dnd.bean.DndDetailInfo;
import blocker.ks.cm.antivirus.dnd.store.SilentModeController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DndRules
{
	/**
	 * Last night-mode call time per number. It is written only while same-number calls are allowed
	 * through, and nothing but clearCallTimestamps removes entries.
	 */
	private Map<String, Long>				callTimestamps	= new HashMap<String, Long>();
    
    /**
     * Packages that recordNotifyingApp maps to type 1, with the package then blanked.
     */
    private static String[] contactsPackages = new String[]{"com.android.contacts", "com.android.dialer", "com.samsung.android.contacts"};
    /**
     * Packages mapped to type 3, with the package kept.
     */
    private static String[] messagePackages = new String[]{"com.android.mms", "com.samsung.android.messaging"};

	/**
	 * Returns null when the title is missing or empty. Otherwise missing keys take the defaults
	 * shown, e.g. sms_tag -1 and notify_id "0".
	 */
	public static DndDetailInfo parseDndInfo(Bundle bundle)
	{
		DndDetailInfo info = null;
		String title = bundle.getString("title", "");
		if(!TextUtils.isEmpty(title))
		{
			String content = bundle.getString("content", "");
			long time = bundle.getLong("time", 0);
			int smsTag = bundle.getInt("sms_tag", -1);
			String callTag = bundle.getString("call_tag", "");
			String pkgName = bundle.getString("pkg_name", "");
			int groupType = bundle.getInt("group_type", 0);
			String notifyId = bundle.getString("notify_id", "0");
			PendingIntent pendingIntent = bundle.getParcelable("pending_intent");
			info = new DndDetailInfo(title, content, time, smsTag, callTag, pkgName, groupType, notifyId, pendingIntent);
			AntiharassLogger.logInfo("DND", "parseDndMsg:" + info.toString());
		}
		return info;
	}
	
	public static boolean isModeEnabled(int mode)
	{
		boolean result = false;
		switch(mode)
		{
			case 1: // 游戏模式
				result = blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().isEnabled();
				break;
			case 2: // 视频模式
				result = blocker.ks.cm.antivirus.dnd.rule.DndManager.getCallRule().isEnabled();
				break;
		}
		return result;
	}

	public static boolean isModeFullyEnabled(int mode)
	{
		boolean result = false;
		switch(mode)
		{
			case 1:// 游戏模式
				result = blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().isEnabled()
				&& blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().isBlockImportantMsg();
				break;
			case 2: // 视频模式
				result = blocker.ks.cm.antivirus.dnd.rule.DndManager.getCallRule().isEnabled()
					&& blocker.ks.cm.antivirus.dnd.rule.DndManager.getCallRule().isBlockImportantMsg();
				break;
		}
		return result;
	}
	

    
    /**
     * A trash call (CallFilter passes a known contact here) is blocked only when call blocking is
     * on, it is not a 10-min repeat, and contact calls are blocked too.
     */
    public static boolean shouldBlockCall(int mode, String number)
    {
        boolean result = false;
        switch (mode)
        {
            case  1: // 游戏模式
        		result = blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().isBlockPhoneCall()
        				&& !isRecentRepeatCall(number)
        				&& blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().isBlockContactPhoneCall();
        		break;
			case 0x2: // 视频模式
				result = blocker.ks.cm.antivirus.dnd.rule.DndManager.getCallRule().isBlockPhoneCall()
						&& !isRecentRepeatCall(number)
						&& blocker.ks.cm.antivirus.dnd.rule.DndManager.getCallRule().isBlockContactPhoneCall();
				break;
        }
        return result;
    }
    
    public static boolean isCallAllowed(int mode, String number)
    {
        // Defaults to allowed. Only express numbers are refused, and only with call blocking on and
        // contact calls let through.
        boolean result = true;
        boolean bIsBlock = false;
        switch (mode)
        {
        case  1: // 游戏模式
        	// For example, mode 1 with call blocking on, contact calls not blocked and an express
        	// number gives false, so handleIncomingCall lets the call ring.
        	bIsBlock = blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().isBlockPhoneCall()
        			&& !blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().isBlockContactPhoneCall()
        			&& isExpressPhone(number);
        	break;
        case 0x2: // 视频模式
        	bIsBlock = blocker.ks.cm.antivirus.dnd.rule.DndManager.getCallRule().isBlockPhoneCall()
        			&& !blocker.ks.cm.antivirus.dnd.rule.DndManager.getCallRule().isBlockContactPhoneCall()
        			&& isExpressPhone(number);
        	break;
        }

		result = !bIsBlock;

        return result;
    }
	
	/**
	 * Checks the lookup database first, then the user's own call-log mark. The log line also runs
	 * both lookups, so they run again for the return.
	 */
	private static boolean isExpressPhone(String number)
	{
		AntiharassLogger.logInfo("isExpressPhoneNum", "PlaceDB.isExpressPhone(number) =" + NumberLookup.isExpressNumber(number) +" isLocalUserMarkExpress(number) = " + isCustomExpressNumber(number));
		return NumberLookup.isExpressNumber(number) || isCustomExpressNumber(number);
	}

	/**
	 * True only when the stored call item for the number has a mark exactly equal to the fixed
	 * label; no item or an empty mark gives false.
	 */
	private static boolean isCustomExpressNumber(String number){
		boolean ret = false;
		CallLogDataStore callLogDataStore = CallLogDataStore.getInstance();
		CallItemInfo item = callLogDataStore.getCallByNumber(number);
		AntiharassLogger.logInfo("isExpressPhoneNum", "自定义库查询 ： item = " +item);
		if (item == null)
		{
			AntiharassLogger.logInfo("isExpressPhoneNum", "自定义库查询为空");
		}
		else if(TextUtils.isEmpty(item.markStr))
		{
			AntiharassLogger.logInfo("isExpressPhoneNum", "自定义库查询结果的标记为空");
		}
		else
		{
			ret =  item.markStr.equals("快递送餐");
		}
		return ret;
	}
	
    /**
     * True when the mode's call blocking is on and isRecentRepeatCall finds no fresh record for
     * the number.
     */
    public static boolean isFirstCallFrom(int mode, String number)
    {
        boolean result = false;
        switch (mode)
        {
        case  1: // 游戏模式
    		result = blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().isBlockPhoneCall()
    				&& !isRecentRepeatCall(number);
    		break;
		case 0x2: // 视频模式
			result = blocker.ks.cm.antivirus.dnd.rule.DndManager.getCallRule().isBlockPhoneCall()
					&& !isRecentRepeatCall(number);
			break;
        }
        return result;
    }
    
    /**
     * Only the first type-one record whose title equals the number is compared. A match stored 9
     * minutes ago gives true, and one stored 11 minutes ago gives false even if a later record
     * also matches. Exactly 600000 ms still counts, and an empty store gives false.
     */
    private static boolean isRecentRepeatCall(final String number)
    {
    	List<DndDetailInfo> dataList = DndManagerHolder.instance.getDndStore().getTypeOneItems();
		if(!dataList.isEmpty())
		{
			for(DndDetailInfo info : dataList)
	    	{
	    		if(number.equals(info.getTitle()))
				{
					boolean result = (System.currentTimeMillis() - info.getTime() <= 10 * 60 * 1000);
					if(result) AntiharassLogger.logInfo("DND", "电话：" + number + "10min内重复来电");
					return result;
				}
	    	}
		}
		return false;
    } 
    
    public final void applyNightModeRule(DndManager manager, boolean isTrash, String phoneNumber)
    {//睡眠模式的拦截逻辑
    	blocker.ks.cm.antivirus.dnd.rule.DndManager.getNightTimeChecker();
    	// Nothing happens unless the night-time preference is on (default false).
    	boolean enabled = HostPrefs.getGlobalBoolean("dnd_night_time_enable", false);
		if(enabled)
		{
			SilentModeController controller = manager.getCallListener();
			long currentTime = System.currentTimeMillis();
			long diffTime = 0;
			boolean isRecentRepeat = false;
			blocker.ks.cm.antivirus.dnd.rule.DndManager.getNightTimeChecker();
			// With same-number calls allowed (default true), each call refreshes the number's
			// timestamp. A call strictly under 10 minutes after the previous one takes
			// suspendRinger. For calls at 0, 6 and 15 minutes, the second and third both pass,
			// since the third is compared with the second.
			boolean isNoRepeatCall = HostPrefs.getGlobalBoolean("dnd_night_time_allow_same_phone_call", true);
            if (isNoRepeatCall)
            {
                if (callTimestamps.containsKey(phoneNumber))
                {
                    long phoneTimestamp = callTimestamps.get(phoneNumber);
                    callTimestamps.remove(phoneNumber);
                    callTimestamps.put(phoneNumber, currentTime);
                    diffTime = currentTime - phoneTimestamp;
                    AntiharassLogger.logInfo("DND", "夜间模式10min内重复来电");
                    isRecentRepeat = diffTime < 10 * 60 * 1000;
                }
                else
                {
                    callTimestamps.put(phoneNumber, currentTime);
                    isRecentRepeat = false;
                }
            }
            if (isNoRepeatCall && isRecentRepeat)
            {
                controller.suspendRinger();// 放行
            }
            else
            {
            	blocker.ks.cm.antivirus.dnd.rule.DndManager.getNightTimeChecker();
            	// Block type defaults to 3. Type 1 suspends the ringer for trash calls and
            	// silences it for others, 2 always suspends and 3 always silences; any other value
            	// calls neither.
            	int blockType = HostPrefs.getGlobalInt("dnd_night_time_block_phone_call_type", 3);
            	switch(blockType)
            	{
            		case 0x1:
            			if(isTrash)
            			{
            				controller.suspendRinger();
            			}
            			else
            			{
            				controller.silenceRinger();
            			}
            			break;
            		case 0x2:
            			controller.suspendRinger();
            			break;
            		case 0x3:
            			controller.silenceRinger();//拦截
            			break;
            	}
            }
        }
    }
    
    public final void clearCallTimestamps()
	{
    	callTimestamps.clear();
	}
    
    /**
     * Classifies the package: the two chat packages give type 2, contacts packages type 1 with the
     * package blanked, messaging packages type 3, and anything else nothing. A record of that type
     * is then removed through updateDndDetail, and the notification is refreshed only when the
     * removal succeeds.
     */
    public static void recordNotifyingApp(String inPkg,DndManager manager)
	{
		int type = 0;
		String appPkg = inPkg;

        if (appPkg.equals("com.tencent.mobileqq") || appPkg.equals("com.tencent.mm")) {
            type = 2;
        } else {
            boolean found = false;
            for (int i = 0; i < contactsPackages.length; i++)
            {
                if (appPkg.equals(contactsPackages[i])) {
                    type = 1;
                    found = true;
                    appPkg = "";
                    break;
                }
            }

            if (!found) {
                for (int i = 0; i < messagePackages.length; i++)
                {
                    if (appPkg.equals(messagePackages[i])) {
                        type = 3;
                        break;
                    }
                }
            }
        }
		
		if(type != 0)
		{
			DndDetailInfo info = new DndDetailInfo(type, appPkg);
			if(manager.updateDndDetail(info))
			{
				AntiharassLogger.logInfo("DND", "更新通知");
				manager.refreshNotification();
			}
		}
	
	}
}
