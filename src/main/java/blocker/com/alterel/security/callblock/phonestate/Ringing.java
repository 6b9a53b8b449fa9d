/*
 * Decides what happens to an incoming call while the phone rings, working on a background thread.
 * handleCall stores the session and starts IncomingCallTask, which runs beginSession and then
 * classifyCall. classifyCall checks the call in a fixed order: hidden number, local block list,
 * contacts, the call-block switch, non-contact auto-intercept, cornet numbers, the stored call-log
 * mark, cached cloud info and marked contact info. It stops at the first check that applies, and
 * otherwise starts a cloud search. The session, callBlocker, blockState and blockFlag fields are
 * shared between that thread and the CloudSearchListener callbacks, which finish through
 * onCloudResult or finishQuery.
 */
package blocker.com.alterel.security.callblock.phonestate;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.CallSession;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.cloud.CloudCallQuery;
import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.data.TagManager;
import blocker.com.alterel.security.callblock.insurance.InsuranceHandler;
import blocker.com.alterel.security.callblock.interfaces.ICallBlocker;
import blocker.com.alterel.security.callblock.base.ServerTimeReport;
import blocker.com.alterel.security.callblock.base.CallReporter;
import blocker.com.alterel.security.callblock.telfirewall.report.CmsFirewallInfocHelper;
import blocker.com.alterel.security.callblock.ui.CallMarkWindowEx;
import blocker.com.alterel.security.callblock.utils.InfoCUtils;
import blocker.com.alterel.security.callblock.config.GeoDataInstaller;
import blocker.com.alterel.security.callblock.utils.SecurityUtil;
import blocker.com.alterel.security.callblock.utils.TagUtils;
import blocker.com.alterel.security.callblock.worker.CNServerWorker;
import blocker.com.alterel.security.util.NetworkUtil;
import blocker.com.alterel.security.callblock.utils.DebugMode;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

public class Ringing implements IPhoneState
{
  /**
   * Package-private so CloudSearchListener can set queryStatus and report it; set again by
   * handleCall and beginSession and returned by getCallSession.
   */
  CallSession session;
  private ICallBlocker callBlocker;
  /**
   * Starts true, is set again by beginSession and is cleared by getCallSession; isOutgoing returns
   * it.
   */
  protected boolean active = true;
  /**
   * Display state passed to the blocker's notification calls; starts at 0 and is changed by
   * applyMarkedInfo (1 or 5), applyCallerInfo (3) and onCloudResult (2, 4 or 5).
   */
  private int blockState = 0;
  /**
   * Display flag passed with blockState; starts at 3, becomes 1 when marked contact info has a
   * name and 2 when cached or cloud info has a name.
   */
  private int blockFlag = 3;
  
  @Override
  public void handleCall(ICallBlocker blocker, String number, CallSession callSession)
  {
    // Classification runs on its own thread, so handleCall returns without waiting for the
    // contact, call-log and cloud lookups. The session is kept first, so a hang-up before the
    // thread runs still gets it from getCallSession.
    this.session = callSession;
    new Thread(new IncomingCallTask(this, blocker, number, callSession), "Ringing").start();
  }
  
  /**
   * beginSession must run first because classifyCall reads this.callBlocker and this.session, not
   * its own parameters.
   */
  final void handleIncoming(ICallBlocker blocker, String number, CallSession callSession)
  {
    beginSession(blocker, callSession);
    classifyCall(blocker, number, callSession);
  }
  
  private void classifyCall(ICallBlocker blocker, String number, CallSession callSession)
  {
    // A hidden number is neither blocked nor looked up; it is reported as insurance type 1, not
    // blocked.
    if (RingingModel.isEmptyNumber(number))
    {
      reportCall(number, false);
      recordInsurance(number, 1, 0);
      if (DebugMode.enabled) {
        DebugMode.log("Ringing", "number:" + number + " isHiddenPhoneNumber");
      }
    }
    else if (RingingModel.isInBlockList(this.callBlocker, number))
    {
      // Only the block-list branch uses queryStatus 8; insurance type 2 is recorded with blocked =
      // 1 even if ending the call failed.
      RingingModel.interceptBlockListNumber(this.callBlocker, AntiharassApplication.getContext(), number);
      this.session.queryStatus = 8;
      CallReporter.report(this.session);
      recordInsurance(number, 2, 1);
      if (DebugMode.enabled) {
        DebugMode.log("Ringing", "number:" + number + " isInBlockList");
      }
    }
    else
    {
      CallerInfo contactInfo = RingingModel.lookupContact(AntiharassApplication.getContext(), number);
      // A saved contact is let through with no blocking decision and recorded as insurance type 3.
      if (RingingModel.isKnownContact(contactInfo))
      {
        this.session.isContact = true;
        reportCall(number, true);
        recordInsurance(number, 3, 0);
        if (DebugMode.enabled) {
          DebugMode.log("Ringing", "number:" + number + " isKnownContact");
        }
      }
      else
      {
        reportCall(number, false);
        // Stored before the branches below so later steps, such as the number parse in queryCloud,
        // start from the contact lookup result unless applyCallerInfo or applyMarkedInfo replace
        // it.
        this.session.setCallerInfo(contactInfo);
        // With call blocking switched off, only the report is made (queryStatus 7, insurance type
        // 4).
        if (!RingingModel.isCallBlockEnabled())
        {
          this.session.queryStatus = 7;
          CallReporter.report(this.session);
          recordInsurance(number, 4, 0);
          if (DebugMode.enabled) {
            DebugMode.log("Ringing", "number:" + number + " !isCallMarkEnabled");
          }
        }
        else if (RingingModel.isAutoInterceptNonContactOpened())
        {
          // When this setting is on, every non-contact is blocked without any lookup; insurance
          // type 8, blocked.
          RingingModel.interceptNonContact(this.callBlocker, AntiharassApplication.getContext(), number);
          recordInsurance(number, 8, 1);
          if (DebugMode.enabled) {
            DebugMode.log("Ringing", "number:" + number + " isAutoInterceptNonContactOpened");
          }
        }
        else
        {
          RingingModel.clearCallItemType(number);
          if (RingingModel.isCornetNumber(number))
          {
            // blockState is passed by value, so the state blockCornetNumber picks does not change
            // this field.
            RingingModel.blockCornetNumber(this.callBlocker, number, this.blockState);
            this.session.queryStatus = 1;
            CallReporter.report(this.session);
            recordInsurance(number, 5, 0);
            if (DebugMode.enabled) {
              DebugMode.log("Ringing", "number:" + number + " isCornet");
            }
          }
          else
          {
            CallerInfo callLogInfo = RingingModel.lookupCallLogInfo(number);
            // A user mark stored in the call log takes precedence over cached cloud data and the
            // cloud search.
            if (RingingModel.hasCloudTag(callLogInfo))
            {
              if (RingingModel.shouldAutoBlock(callLogInfo))
              {
                RingingModel.autoBlock(callLogInfo, AntiharassApplication.getContext(), this.callBlocker);
                recordInsurance(number, InsuranceHandler.mapFlagToCode(callLogInfo.interceptType), 1);
                if (DebugMode.enabled) {
                  DebugMode.log("Ringing", "number:" + number + " 用户标识 isAutoBlocked");
                }
              }
              else
              {
                RingingModel.clearCallItemType(number);
                if (DebugMode.enabled) {
                  DebugMode.log("Ringing", "number:" + number + " 用户标识 不拦截");
                }
                // blockWithInfo may raise the state to 5 and the flag to 2, but only on its own
                // copies.
                RingingModel.blockWithInfo(this.callBlocker, callLogInfo, this.blockState, this.blockFlag);
                CallReporter.report(this.session);
              }
            }
            else
            {
              // Offline, this uses the tagged cache lookup; a non-null result means no network
              // query is made.
              CallerInfo cloudInfo = RingingModel.lookupCallerInfo(number);
              if (cloudInfo != null)
              {
                // Must run before shouldAutoBlock so the session fields, blockState and blockFlag
                // reflect the cached info.
                applyCallerInfo(cloudInfo);
                if (RingingModel.shouldAutoBlock(cloudInfo))
                {
                  RingingModel.autoBlock(cloudInfo, AntiharassApplication.getContext(), this.callBlocker);
                  if (DebugMode.enabled) {
                    DebugMode.log("Ringing", "number:" + number + " 云查询标识 isAutoBlocked");
                  }
                  recordInsurance(number, InsuranceHandler.mapFlagToCode(cloudInfo.interceptType), 1);
                }
                else
                {
                  RingingModel.clearCallItemType(number);
                  if (DebugMode.enabled) {
                    DebugMode.log("Ringing", "number:" + number + " 云查询标识 不拦截");
                  }
                  RingingModel.blockUnconditionally(this.callBlocker, cloudInfo, this.blockState, this.blockFlag);
                  CallReporter.report(this.session);
                }
              }
              else
              {
                // Nothing known locally: try the marked contact info, then ask the cloud
                queryCloud(number, blockFromContactInfo(this.callBlocker, callLogInfo, number));
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Prepares geo and format data and turns on RingingModel.enabled, which shouldAutoBlock
   * requires. It then sets the call type, the network type and the report mode for this call.
   */
  private void beginSession(ICallBlocker blocker, CallSession callSession)
  {
    GeoDataInstaller.prepareGeoData(false);
    GeoDataInstaller.prepareFormatData();
    RingingModel.setEnabled(true);
    this.callBlocker = blocker;
    this.active = true;
    callSession.setCallType(CallSession.CallType.INCOMING);
    this.session = callSession;
    this.session.networkType = NetworkUtil.getNetworkType(AntiharassApplication.getContext());
    CallMarkWindowEx.getInstance().setReportMode(2);
  }
  
  private void reportCall(String number, boolean isContact)
  {
    if (TextUtils.isEmpty(number)) {
      number = "";
    }
    // The third byte is 1 for an empty number, 2 for a contact and 3 otherwise; a null number
    // becomes "" and gives 1 even if isContact is true.
    CmsFirewallInfocHelper.reportCallState(number, (byte)1, (byte)(TextUtils.isEmpty(number) ? 1 : isContact ? 2 : 3), (byte)0, (byte)6);
  }
  
  private void queryCloud(String number, boolean showResult)
  {
    // networkAvailable is only recorded in the session; the search below starts either way.
    if (!RingingModel.isNetworkAvailable(AntiharassApplication.getContext())) {
      this.session.networkAvailable = false;
    } else {
      this.session.networkAvailable = true;
    }
    PhoneNumber phoneNumber = this.session.getCallerInfo().parseNumber();
    // An unparsable number ends the flow with queryStatus 9 and no search, so showResult goes
    // unused.
    if (phoneNumber == null)
    {
      this.session.queryStatus = 9;
      CallReporter.report(this.session);
    }
    else
    {
      // queryStartTime is read by onCloudResult and finishQuery to report how long the query took.
      this.session.queryStatus = 6;
      this.session.queryStartTime = System.currentTimeMillis();
      new CNServerWorker(phoneNumber, true).search(new CloudSearchListener(this, showResult, number));
    }
  }
  
  /**
   * Runs from the search callback. It merges the response into the session's caller info, taking
   * the cloud name and the first default tag. A non-empty applied tag sets blockState to 5;
   * otherwise 5 stays, 1 becomes 4 and anything else becomes 2. Example: state 1 left by
   * applyMarkedInfo with an empty tag ends at 4.
   */
  final void onCloudResult(boolean showResult, String number, QuerySearchTask.SearchResponse response, int responseCode)
  {
    this.session.queryEndTime = System.currentTimeMillis();
    this.session.responseCode = responseCode;
    CallerInfo callerInfo = this.session.getCallerInfo();
    TagUtils.applySearchResponse(this.session, response);
    callerInfo.searchResponse = response;
    this.session.setCallerInfo(callerInfo);
    this.session.markSource = response.source;
    if (callerInfo.searchResponse != null)
    {
      if (!TextUtils.isEmpty(callerInfo.searchResponse.name)) {
        callerInfo.displayName = callerInfo.searchResponse.name;
      }
      if ((callerInfo.searchResponse.defaultTags != null) && (callerInfo.searchResponse.defaultTags.size() > 0)) {
        callerInfo.cloudTagName = callerInfo.searchResponse.defaultTags.get(0).name;
      }
    }
    String tag = TagUtils.applyTag(callerInfo);
    // The duration is end minus start in milliseconds, cast to int; the number is passed through
    // SecurityUtil.encodeText.
    InfoCUtils.report(new ServerTimeReport(RingingModel.toInsuranceType(this.session.networkType), (int)(this.session.queryEndTime - this.session.queryStartTime), SecurityUtil.encodeText(number), this.session.reportExtra));
    callerInfo.markResolved = true;
    if (!TextUtils.isEmpty(tag)) {
      this.blockState = 5;
    } else if (this.blockState != 5) {
      if (this.blockState == 1) {
        this.blockState = 4;
      } else {
        this.blockState = 2;
      }
    }
    if (!TextUtils.isEmpty(callerInfo.displayName)) {
      this.blockFlag = 2;
    }
    // The response's tag data is saved under the full number before the block decision is made.
    TagManager.getInstance().saveUserTag(callerInfo.getFullNumber(), response.tagData);
    if (RingingModel.shouldAutoBlock(callerInfo))
    {
      RingingModel.autoBlock(callerInfo, AntiharassApplication.getContext(), this.callBlocker);
      recordInsurance(number, InsuranceHandler.mapFlagToCode(callerInfo.interceptType), 1);
    }
    else
    {
      RingingModel.clearCallItemType(callerInfo.number);
      // showResult is true when blockFromContactInfo had already acted on marked contact info
      // before the search.
      this.callBlocker.showBlockNotification(callerInfo, showResult, this.blockState, this.blockFlag);
    }
  }
  
  /**
   * Error path of the cloud search: records timing the same way as onCloudResult, then may queue a
   * retry.
   */
  void finishQuery(String number, int responseCode)
  {
    this.session.responseCode = responseCode;
    this.session.queryEndTime = System.currentTimeMillis();
    InfoCUtils.report(new ServerTimeReport(RingingModel.toInsuranceType(this.session.networkType), (int)(this.session.queryEndTime - this.session.queryStartTime), SecurityUtil.encodeText(number), this.session.reportExtra));
    retryCloudQuery(number, responseCode);
  }
  
  private void retryCloudQuery(String number, int responseCode)
  {
    // Codes 200, 1000 and 1007 skip the retry; any other code, for example 500, hands the number
    // to CloudCallQuery.
    if ((200 != responseCode) && (1000 != responseCode) && (1007 != responseCode)) {
      CloudCallQuery.getInstance().query(number);
    }
  }
  
  /**
   * Source 0 is reported as markSource 2, and queryStatus is 10 for a local result or 2 otherwise.
   * A cloud tag sets blockState to 3 and a name sets blockFlag to 2.
   */
  private void applyCallerInfo(CallerInfo callerInfo)
  {
    this.session.fromCloudCache = true;
    this.session.setCallerInfo(callerInfo);
    if (callerInfo.searchResponse != null)
    {
      TagUtils.applySearchResponse(this.session, callerInfo.searchResponse);
      this.session.markSource = callerInfo.searchResponse.source == 0 ? 2 : callerInfo.searchResponse.source;
      this.session.queryStatus = callerInfo.searchResponse.isLocalResult ? 10 : 2;
    }
    callerInfo.markResolved = true;
    if (!TextUtils.isEmpty(callerInfo.cloudTagName)) {
      this.blockState = 3;
    }
    if (!TextUtils.isEmpty(callerInfo.displayName)) {
      this.blockFlag = 2;
    }
  }
  
  /**
   * Called when ringing ends: clears active and releases the blocker, then returns the same
   * session object that the background thread and cloud callbacks write to.
   */
  @Override
  public CallSession getCallSession(ICallBlocker blocker)
  {
    this.active = false;
    blocker.release();
    return this.session;
  }
  
  @Override
  public PhoneState getPhoneState()
  {
    return PhoneState.RINGING;
  }
  
  @Override
  public boolean isOutgoing()
  {
    return this.active;
  }
  
  /**
   * Returns true only when marked contact info was found and acted on, by auto-block or
   * applyBlockAction. A null blocker or number, no info, or unmarked info gives false. The result
   * becomes showResult in queryCloud.
   */
  private boolean blockFromContactInfo(ICallBlocker blocker, CallerInfo callLogInfo, String number)
  {
    if ((blocker == null) || (number == null)) {
      return false;
    }
    CallerInfo contactInfo = RingingModel.lookupContactInfo(callLogInfo, number);
    if ((contactInfo != null) && (applyMarkedInfo(contactInfo)))
    {
      if (RingingModel.shouldAutoBlock(contactInfo))
      {
        RingingModel.autoBlock(contactInfo, AntiharassApplication.getContext(), this.callBlocker);
        recordInsurance(number, InsuranceHandler.mapFlagToCode(contactInfo.interceptType), 1);
        return true;
      }
      RingingModel.clearCallItemType(number);
      blocker.applyBlockAction(contactInfo, this.blockState, this.blockFlag);
      return true;
    }
    return false;
  }
  
  /**
   * Unmarked info resets markType to 0 and is rejected. Marked info becomes the session's caller
   * info with markType 1 (user tag), 3 (reported) or 4, and markSource 4. A user tag sets
   * blockState to 5; otherwise a cloud tag or label sets it to 1.
   */
  private boolean applyMarkedInfo(CallerInfo callerInfo)
  {
    if (!callerInfo.isMarked)
    {
      this.session.markType = 0;
      return false;
    }
    callerInfo.markResolved = true;
    this.session.setCallerInfo(callerInfo);
    if (!TextUtils.isEmpty(callerInfo.userTagName)) {
      this.session.markType = 1;
    } else if (callerInfo.reported) {
      this.session.markType = 3;
    } else {
      this.session.markType = 4;
    }
    this.session.markSource = 4;
    if (!TextUtils.isEmpty(callerInfo.displayName)) {
      this.blockFlag = 1;
    }
    if (!TextUtils.isEmpty(callerInfo.userTagName)) {
      this.blockState = 5;
    } else if ((!TextUtils.isEmpty(callerInfo.cloudTagName)) || (!TextUtils.isEmpty(callerInfo.label))) {
      this.blockState = 1;
    }
    return true;
  }
  
  private void recordInsurance(String number, int type, int blocked)
  {
    InsuranceHandler.reportIncomingCall(number, type, blocked);
  }

  /**
   * Carries the handleCall arguments to the background thread.
   */
  static class IncomingCallTask
    implements Runnable
  {
    final Ringing ringing;
    final ICallBlocker blocker;
    final String number;
    final CallSession session;

    IncomingCallTask(Ringing ringing, ICallBlocker blocker, String number, CallSession session)
    {
      this.ringing = ringing;
      this.blocker = blocker;
      this.number = number;
      this.session = session;
    }

    @Override
    public void run()
    {
      this.ringing.handleIncoming(this.blocker, this.number, this.session);
    }
  }

  /**
   * Routes search callbacks back to the Ringing instance; each path sets queryStatus first and
   * reports the session after the state updates.
   */
  static class CloudSearchListener
    implements QuerySearchTask.ICloudSearchResponse
  {
    final Ringing ringing;
    final boolean showResult;
    final String number;

    CloudSearchListener(Ringing ringing, boolean showResult, String number)
    {
      this.ringing = ringing;
      this.showResult = showResult;
      this.number = number;
    }

    @Override
    public void onSearchReceived(QuerySearchTask.SearchResponse response, int responseCode)
    {
      this.ringing.session.queryStatus = 4;
      this.ringing.onCloudResult(this.showResult, this.number, response, responseCode);
      CallReporter.report(this.ringing.session);
    }

    @Override
    public void onSearchError(Exception exception, int responseCode)
    {
      this.ringing.session.queryStatus = 6;
      this.ringing.finishQuery(this.number, responseCode);
      CallReporter.report(this.ringing.session);
    }
  }
}
