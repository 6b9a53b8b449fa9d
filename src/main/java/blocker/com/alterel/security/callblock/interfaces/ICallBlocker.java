/*
 * Declares the call blocker's contract. Setters inject each collaborator, and processNumber and
 * onCallSession feed in work. Reporting methods and action methods act on a resolved CallerInfo.
 * Getters expose collaborators of the same types, plus a call state listener that has no setter.
 */
package blocker.com.alterel.security.callblock.interfaces;

import blocker.com.alterel.security.callblock.CallSession;
import blocker.com.alterel.security.callblock.CallerInfo;

public interface ICallBlocker {
    /**
     * Each setter pairs with a getter below, except setDebugLog, setColorUtils and setCloudAsset,
     * which have no getter.
     */
    void setCommons(ICommons commons);

    void setPref(IPref pref);

    void setDebugLog(IDebugLog log);

    void setColorUtils(IColorUtils colors);

    void setCloudConfig(ICloudCfg config);

    void setCloudAsset(ICloudAsset asset);

    void setLocalBlackList(ILocalBlackList blackList);

    void setTelephonyController(ITelephonyController telephony);

    void setInfoCReport(IInfoCReport report);

    void setApplication(IApplication app);

    void processNumber(String number);

    void onCallSession(CallSession session);

    void reportCallEvent(String number, String callType, int phoneStateFlags, String displayName);

    void reportNumberInfo(String number, String displayName, String location);

    /**
     * The five action methods from here to handleIncomingCall share a CallerInfo, a session result
     * code and phone state flags; all but applyBlockAction also take a doNotUpgrade flag.
     */
    void applyBlockAction(CallerInfo info, int sessionResultCode, int phoneStateFlags);

    void applyCallerAction(CallerInfo info, boolean doNotUpgrade, int sessionResultCode, int phoneStateFlags);

    void notifyCallerResult(CallerInfo info, boolean doNotUpgrade, int sessionResultCode, int phoneStateFlags);

    void showBlockNotification(CallerInfo info, boolean doNotUpgrade, int sessionResultCode, int phoneStateFlags);

    void handleIncomingCall(CallerInfo info, boolean doNotUpgrade, int sessionResultCode, int phoneStateFlags);

    void release();

    void resetState();

    boolean isServiceRunning();

    boolean isCallBlockActive();

    boolean isBlockingEnabled();

    boolean isCloudReady();

    String getCurrentNumber();

    ICommons getCommons();

    IPref getPref();

    ICloudCfg getCloudConfig();

    ICallStateListener getCallStateListener();

    ITelephonyController getTelephonyController();

    IInfoCReport getInfoCReport();

    ILocalBlackList getLocalBlackList();

    IApplication getApplication();
}
