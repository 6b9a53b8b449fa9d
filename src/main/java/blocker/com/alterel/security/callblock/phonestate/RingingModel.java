/*
 * Static helpers for the ringing flow: lookups in contacts, the stored call-item list and the
 * cloud cache, plus actions that end a call, save it with a block type and report it.
 * interceptNonContact, interceptBlockListNumber and autoBlock first try to end the call and do
 * nothing more if that fails. shouldAutoBlock combines classifyNumberType with the static enabled
 * flag. Call items are stored with block type 1 for auto-blocks, 2 for block-list numbers and 3
 * for non-contacts, and clearCallItemType sets 0.
 */
package blocker.com.alterel.security.callblock.phonestate;

import android.content.Context;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallBlocker;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.database.CallLogItemManger;
import blocker.com.alterel.security.callblock.interfaces.ICallBlocker;
import blocker.com.alterel.security.callblock.smsfirewall.SmsDataExchangeBridge;
import blocker.com.alterel.security.callblock.smsfirewall.SmsTelInterceptToastUtil;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.callblock.telfirewall.constants.ConstantsTel;
import blocker.com.alterel.security.callblock.telfirewall.report.CmsFirewallInfocHelper;
import blocker.com.alterel.security.callblock.ui.telfirewall.CornetManager;
import blocker.com.alterel.security.callblock.utils.BlockPhoneUtil;
import blocker.com.alterel.security.callblock.utils.TagUtils;
import blocker.com.alterel.security.util.NetworkUtil;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.smsblock.CallFlags;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

public class RingingModel
{
  /**
   * Global switch read by shouldAutoBlock; Ringing.beginSession sets it to true.
   */
  public static boolean enabled = false;
  
  public static boolean isInBlockList(ICallBlocker blocker, String number)
  {
    // A null blocker counts as not listed.
    return (blocker != null) && (CommonState.isInBlackList(blocker.getLocalBlackList(), number));
  }
  
  public static boolean isAutoInterceptNonContactOpened()
  {
    return AntiharassSettings.isAutoInterceptNonContactCall();
  }
  
  public static boolean interceptNonContact(ICallBlocker blocker, Context context, String number)
  {
    if (!isBlockingEnabled(blocker, context)) {
      return false;
    }
    saveCallItem(number, 3);
    CmsFirewallInfocHelper.reportAutomaticInterception((byte)5, number, (byte)0, (byte)1);
    return true;
  }
  
  /**
   * Only after the call has ended does it update the black-list entry, save block type 2 and
   * report interception code 3.
   */
  public static boolean interceptBlockListNumber(ICallBlocker blocker, Context context, String number)
  {
    if (!isBlockingEnabled(blocker, context)) {
      return false;
    }
    blocker.getLocalBlackList().putBlackListEntry(number, false);
    saveCallItem(number, 2);
    CmsFirewallInfocHelper.reportAutomaticInterception((byte)3, number, (byte)0, (byte)1);
    return true;
  }
  
  // Tries the blocker's telephony controller first, then falls back to BlockPhoneUtil
  private static boolean isBlockingEnabled(ICallBlocker blocker, Context context)
  {
    boolean ended = false;
    if ((blocker != null) && (blocker.getTelephonyController().endCall())) {
      ended = true;
    }
    // Returns true as soon as the controller ends the call; a null blocker goes straight to
    // BlockPhoneUtil.
    return !ended ? BlockPhoneUtil.endCall(context) : ended;
  }
  
  /**
   * Reuses the stored item if there is one and changes only number and blockType; type 2 also sets
   * inBlackList, which other types leave as it was.
   */
  public static void saveCallItem(String number, int blockType)
  {
    CallItemInfo callItem = CallLogItemManger.getInstance().getCallItem(number);
    if (callItem == null) {
      callItem = new CallItemInfo();
    }
    callItem.number = number;
    callItem.blockType = blockType;
    if (blockType == 2) {
      callItem.inBlackList = true;
    }
    CallLogItemManger.getInstance().addCallItem(callItem);
  }
  
  public static boolean isEmptyNumber(String number)
  {
    return TextUtils.isEmpty(number);
  }
  
  public static boolean isNetworkAvailable(Context context)
  {
    return NetworkUtil.isNetworkAvailable(context);
  }
  
  public static CallerInfo lookupContact(Context context, String number)
  {
    return ContactUtils.queryCallerInfoByLookup(context, number);
  }
  
  public static boolean isKnownContact(CallerInfo callerInfo)
  {
    return (callerInfo != null) && (callerInfo.isKnownContact);
  }
  
  public static boolean isCallBlockEnabled()
  {
    return CallBlocker.getInstance().isCallBlockActive();
  }
  
  public static boolean isCornetNumber(String number)
  {
    boolean isThreeDigit = CornetManager.isThreeDigitCornet(number);
    boolean isSixDigit = CornetManager.isSixDigitCornet(number);
    return (isThreeDigit) || (isSixDigit);
  }
  
  /**
   * Returns false for a non-cornet number. Otherwise it labels the caller as a three-digit or
   * six-digit cornet, then picks state 5 if a tag applies, 3 if a display name resolves, or else 6
   * unless 5 was passed in. The flag passed is 3. Example: state 0, no tag and a resolved name
   * gives 3.
   */
  public static boolean blockCornetNumber(ICallBlocker blocker, String number, int blockState)
  {
    boolean isThreeDigit = CornetManager.isThreeDigitCornet(number);
    boolean isSixDigit = CornetManager.isSixDigitCornet(number);
    if ((!isThreeDigit) && (!isSixDigit)) {
      return false;
    }
    CallerInfo callerInfo = CallerInfo.builder().setNumber(number).build();
    if (isThreeDigit)
    {
      callerInfo.displayName = "家庭短号";
      callerInfo.label = "家庭短号";
    }
    else
    {
      callerInfo.displayName = "集团短号";
      callerInfo.label = "集团短号";
    }
    String tag = TagUtils.applyTag(callerInfo);
    String displayName = TagUtils.resolveDisplayName(callerInfo);
    if (!TextUtils.isEmpty(tag)) {
      blockState = 5;
    } else if (!TextUtils.isEmpty(displayName)) {
      blockState = 3;
    } else if (blockState != 5) {
      blockState = 6;
    }
    if (blocker != null) {
      blocker.applyCallerAction(callerInfo, false, blockState, 3);
    }
    return true;
  }
  
  public static boolean hasCloudTag(CallerInfo callerInfo)
  {
    return (callerInfo != null) && (!TextUtils.isEmpty(callerInfo.userTagName));
  }
  
  /**
   * Online, this uses getCallerInfo; offline, getCallerInfoWithTags. Null means nothing is known.
   */
  public static CallerInfo lookupCallerInfo(String number)
  {
    CallerInfo callerInfo;
    if (!NetworkUtil.isNetworkAvailable(AntiharassApplication.getContext())) {
      callerInfo = CommonState.getCallerInfoWithTags(number);
    } else {
      callerInfo = CommonState.getCallerInfo(number);
    }
    return callerInfo == null ? null : callerInfo;
  }
  
  /**
   * Null info returns false without calling the blocker. blockState and blockFlag are local
   * copies: a user tag forces 5 and a name forces 2, so (0, 3) with both becomes (5, 2).
   */
  public static boolean blockWithInfo(ICallBlocker blocker, CallerInfo callerInfo, int blockState, int blockFlag)
  {
    if (callerInfo == null) {
      return false;
    }
    if (!TextUtils.isEmpty(callerInfo.userTagName)) {
      blockState = 5;
    }
    if (!TextUtils.isEmpty(callerInfo.displayName)) {
      blockFlag = 2;
    }
    if (blocker != null) {
      blocker.handleIncomingCall(callerInfo, false, blockState, blockFlag);
    }
    return true;
  }
  
  /**
   * Passes the values through unchanged, including a null callerInfo, and returns true whenever it
   * is reached.
   */
  public static boolean blockUnconditionally(ICallBlocker blocker, CallerInfo callerInfo, int blockState, int blockFlag)
  {
    if (blocker != null) {
      blocker.notifyCallerResult(callerInfo, false, blockState, blockFlag);
    }
    return true;
  }
  
  public static boolean isEnabled()
  {
    return enabled;
  }
  
  public static void setEnabled(boolean value)
  {
    enabled = value;
  }
  
  /**
   * Needs both a blocked category and the enabled flag; on false it resets the stored item's block
   * type. callerInfo must not be null.
   */
  public static boolean shouldAutoBlock(CallerInfo callerInfo)
  {
    boolean matched = classifyNumberType(callerInfo);
    boolean active = isEnabled();
    if ((matched) && (active)) {
      return true;
    }
    clearCallItemType(callerInfo.number);
    return false;
  }
  
  // Sets the interception type from the first non-empty tag and returns whether that type is blocked
  public static boolean classifyNumberType(CallerInfo callerInfo)
  {
    String tag = "";
    if (!TextUtils.isEmpty(callerInfo.userTagName)) {
      tag = callerInfo.userTagName;
    } else if (!TextUtils.isEmpty(callerInfo.label)) {
      tag = callerInfo.label;
    } else if (!TextUtils.isEmpty(callerInfo.cloudTagName)) {
      tag = callerInfo.cloudTagName;
    }
    if (TextUtils.isEmpty(tag)) {
      return false;
    }
    // Categories are checked in the order harassment, fraud, sales, agency, so a tag in several
    // gets the first; interceptType is set even when the setting check returns false.
    if (ConstantsTel.isHarassmentCategory(tag))
    {
      callerInfo.interceptType = 2;
      return CallFlags.isFlag2Set(AntiharassSettings.getAutoInterceptHarassCalls());
    }
    if (ConstantsTel.isFraudCategory(tag))
    {
      callerInfo.interceptType = 1;
      return CallFlags.isFlag1Set(AntiharassSettings.getAutoInterceptHarassCalls());
    }
    if (ConstantsTel.isSalesCategory(tag))
    {
      callerInfo.interceptType = 4;
      return CallFlags.isFlag4Set(AntiharassSettings.getAutoInterceptHarassCalls());
    }
    if (ConstantsTel.isAgencyCategory(tag))
    {
      callerInfo.interceptType = 8;
      return CallFlags.isFlag8Set(AntiharassSettings.getAutoInterceptHarassCalls());
    }
    return false;
  }
  
  public static void autoBlock(CallerInfo callerInfo, Context context, ICallBlocker blocker)
  {
    // The call is ended before the null check, so a null callerInfo still ends the call but
    // records nothing.
    if (!isBlockingEnabled(blocker, context)) {
      return;
    }
    if (callerInfo == null) {
      return;
    }
    SmsDataExchangeBridge.getInstance().addInterceptedId(callerInfo.interceptType);
    SmsTelInterceptToastUtil.showToastIfNeeded(AntiharassApplication.getContext());
    CmsFirewallInfocHelper.reportAutomaticInterception((byte)0, callerInfo.number, toFirewallType(callerInfo.interceptType), (byte)1);
    CallItemInfo callItem = CallLogItemManger.getInstance().getCallItem(callerInfo.number);
    if (callItem == null) {
      callItem = new CallItemInfo();
    }
    callItem.number = callerInfo.number;
    // An auto-blocked call is stored with readFlag 0 and block type 1.
    callItem.readFlag = 0;
    callItem.blockType = 1;
    CallLogItemManger.getInstance().addCallItem(callItem);
  }
  
  /**
   * Maps interceptType 2, 1, 4 and 8 to firewall codes 4, 3, 5 and 6; anything else, such as 0,
   * gives 0.
   */
  private static byte toFirewallType(int interceptType)
  {
    switch (interceptType)
    {
    case 2: 
      return 4;
    case 1: 
      return 3;
    case 4: 
      return 5;
    case 8: 
      return 6;
    default: 
      return 0;
    }
  }
  
  /**
   * Does nothing when no item is stored; otherwise sets blockType to 0 and saves the same item.
   */
  public static void clearCallItemType(String number)
  {
    CallItemInfo callItem = CallLogItemManger.getInstance().getCallItem(number);
    if (callItem != null)
    {
      callItem.blockType = 0;
      CallLogItemManger.getInstance().addCallItem(callItem);
    }
  }
  
  /**
   * Maps the session's network type byte for the server-time report: 1 to 1, 2 to 4, 3 to 2, 4 to
   * 3, 10 to 99, and anything else to 100.
   */
  public static int toInsuranceType(byte type)
  {
    switch (type)
    {
    case 1: 
      return 1;
    case 2: 
      return 4;
    case 3: 
      return 2;
    case 4: 
      return 3;
    case 10: 
      return 99;
    default: 
      return 100;
    }
  }
  
  /**
   * Rebuilds caller info from a stored item: markStr becomes userTagName, which hasCloudTag tests,
   * and name becomes displayName. Returns null when no item is stored.
   */
  public static CallerInfo lookupCallLogInfo(String number)
  {
    CallItemInfo callItem = CallLogItemManger.getInstance().getCallItem(number);
    if (callItem == null) {
      return null;
    }
    CallerInfo callerInfo = new CallerInfo();
    callerInfo.number = callItem.number;
    callerInfo.userTagName = callItem.markStr;
    callerInfo.displayName = callItem.name;
    return callerInfo;
  }
  
  public static CallerInfo lookupContactInfo(CallerInfo callLogInfo, String number)
  {
    CallerInfo contactInfo = ContactUtils.resolveCallerInfo(number);
    if (contactInfo == null) {
      return null;
    }
    // Copying the call-log name onto a nameless result also sets isMarked, which lets
    // Ringing.applyMarkedInfo accept it.
    if ((TextUtils.isEmpty(contactInfo.displayName)) && (callLogInfo != null) && (!TextUtils.isEmpty(callLogInfo.displayName)))
    {
      contactInfo.displayName = callLogInfo.displayName;
      contactInfo.isMarked = true;
    }
    return contactInfo;
  }
}
