/*
 * Decides whether to show the tag popup for an incoming number, and passes mark changes on to
 * storage and reporting. evaluateInterception runs a chain of checks, each of which can turn the
 * popup off. It attaches a CallItemInfo built from the call log only when every check passes.
 * saveMarkNumber, removeMarkNumber and setNumberFlag delegate to TelInterceptUtils and
 * CallRecordUpdater, and the single instance comes from an android.util.Singleton holder.
 */
package blocker.com.alterel.security.callblock.telfirewall.telintercept;

import android.text.TextUtils;
import android.util.Singleton;

import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.database.CallLogItemManger;
import blocker.com.alterel.security.callblock.phonestate.RingingModel;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.SmsPermissonManager;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.callblock.telfirewall.bean.MarkNumberInfo;
import blocker.com.alterel.security.callblock.telfirewall.telintercept.callendmark.TagPopInfo;
import blocker.com.alterel.security.callblock.telfirewall.update.CallRecordUpdater;
import blocker.com.alterel.security.callblock.telfirewall.utils.TelInterceptUtils;
import blocker.com.alterel.security.callblock.utils.DateUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassConfig;

public class TelIntercepter
{
  private static Singleton<TelIntercepter> singletonHolder = new InstanceSingleton();
  
  public static TelIntercepter getInstance()
  {
    return singletonHolder.get();
  }
  
  public TagPopInfo evaluateInterception(String number, String name, String contactName)
  {
    TagPopInfo tagPopInfo = new TagPopInfo();
    CallerInfo callerInfo = RingingModel.lookupCallerInfo(number);
    // A number the user has already tagged gets no popup, and the daily limit below is not
    // consulted in that case.
    if (callerInfo != null && !callerInfo.userTagName.isEmpty())
    {
      tagPopInfo.shouldShow = false;
    }
    else
    {
      // The daily counter is reset on a new day; over 3 on the same day no popup is shown
      if (DateUtils.isSameDay(AntiharassConfig.getLastInterceptTime()))
      {
        // The limit is strict: a stored count of 3 lets the checks go on, while 4 stops them and
        // returns at once without building a call item.
        if (AntiharassConfig.getInterceptCount() > 3)
        {
          tagPopInfo.shouldShow = false;
          return tagPopInfo;
        }
      }
      else
      {
        // On a different day the count is reset to 0 before the remaining checks run.
        AntiharassConfig.setInterceptCount(0);
      }
      CallItemInfo callItem = buildCallItem(number, name, contactName);
      // These are checked in order and the first match wins: 3 or more calls, no contacts
      // permission, or an existing cloud mark each suppress the popup.
      if (callItem.callCount > 2) {
        tagPopInfo.shouldShow = false;
      } else if (!SmsPermissonManager.hasPhoneContacts(AntiharassApplication.getContext())) {
        tagPopInfo.shouldShow = false;
      } else if (!TextUtils.isEmpty(callItem.cloudMarkStr)) {
        tagPopInfo.shouldShow = false;
      }
      else
      {
        tagPopInfo.shouldShow = true;
        // Only this branch assigns the call item; no other path sets callItem.
        tagPopInfo.callItem = callItem;
      }
    }
    return tagPopInfo;
  }
  
  public void saveMarkNumber(MarkNumberInfo markNumberInfo)
  {
    // The call log is updated before the mark is reported, whereas removeMarkNumber only reports.
    TelInterceptUtils.updateCallLogMark(markNumberInfo);
    TelInterceptUtils.reportMark(markNumberInfo);
  }
  
  private CallItemInfo buildCallItem(String number, String name, String contactName)
  {
    // An item found in the call log keeps its stored fields, such as callCount, while a new item
    // starts from CallItemInfo's defaults.
    CallItemInfo callItem = CallLogItemManger.getInstance().getCallItem(number);
    if (callItem == null) {
      callItem = new CallItemInfo();
    }
    callItem.number = number;
    callItem.name = name;
    // A non-empty contact name replaces the given name, so name "A" with contactName "Bob" yields
    // "Bob".
    if (!TextUtils.isEmpty(contactName)) {
      callItem.name = contactName;
    }
    callItem.markFrom = 1;
    // numberType is 0 when a contact name is present and 4 otherwise.
    if (TextUtils.isEmpty(contactName)) {
      callItem.numberType = 4;
    } else {
      callItem.numberType = 0;
    }
    return callItem;
  }
  
  public void removeMarkNumber(MarkNumberInfo markNumberInfo)
  {
    TelInterceptUtils.reportMark(markNumberInfo);
  }
  
  public void setNumberFlag(String number, boolean flag)
  {
    CallRecordUpdater.setFlagged(number, flag);
  }

  /**
   * android.util.Singleton calls create on the first get and returns the same object afterwards.
   * createInstance supplies the typed TelIntercepter because the raw superclass returns Object.
   */
  static final class InstanceSingleton
    extends Singleton
  {
    @Override
    protected Object create()
    {
      return createInstance();
    }

    protected TelIntercepter createInstance()
    {
      return new TelIntercepter();
    }
  }
}
