/*
 * Holds the collaborators injected into the call blocker through setters, plus the shared state
 * its subclass works on: the lock, the current phone state (starting as Idle), a main-looper
 * handler and the last processed number. Most setters only store their argument, but setDebugLog
 * and setCommons also hand it to the static DebugMode and Commons helpers, so these must be called
 * before static code can use the injected objects. The status queries read the static CloudConfig
 * rather than the injected cloudConfig field.
 */
package blocker.com.alterel.security.callblock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import blocker.com.alterel.security.callblock.interfaces.IApplication;
import blocker.com.alterel.security.callblock.interfaces.ICallBlocker;
import blocker.com.alterel.security.callblock.interfaces.ICallStateListener;
import blocker.com.alterel.security.callblock.interfaces.ICloudAsset;
import blocker.com.alterel.security.callblock.interfaces.ICloudCfg;
import blocker.com.alterel.security.callblock.interfaces.IColorUtils;
import blocker.com.alterel.security.callblock.interfaces.ICommons;
import blocker.com.alterel.security.callblock.interfaces.IDebugLog;
import blocker.com.alterel.security.callblock.interfaces.IInfoCReport;
import blocker.com.alterel.security.callblock.interfaces.ILocalBlackList;
import blocker.com.alterel.security.callblock.interfaces.IPref;
import blocker.com.alterel.security.callblock.interfaces.ITelephonyController;
import blocker.com.alterel.security.callblock.phonestate.IPhoneState;
import blocker.com.alterel.security.callblock.phonestate.Idle;
import blocker.com.alterel.security.callblock.ui.CallMarkWindowEx;
import blocker.com.alterel.security.callblock.utils.CloudConfig;
import blocker.com.alterel.security.callblock.utils.Commons;
import blocker.com.alterel.security.callblock.utils.DebugMode;

public abstract class CallBlockerBase implements ICallBlocker {
    protected Context context =null;
    protected ICallStateListener stateListener =null;
    protected IPref prefs =null;
    protected IDebugLog debugLog =null;
    protected ICloudCfg cloudConfig =null;
    protected ICloudAsset cloudAsset =null;
    protected ILocalBlackList localBlackList =null;
    protected ITelephonyController telephonyController =null;
    protected IInfoCReport infoCReport =null;
    protected IColorUtils colorUtils =null;
    protected ICommons commons =null;
    protected IApplication application = null;

    /**
     * Context access is synchronized on the instance, so a context set by one thread is seen by
     * another.
     */
    protected synchronized void setContext(Context ctx) {
        this.context = ctx;
    }
    protected synchronized Context getContext() { return this.context; }

    @Override
    public ICallStateListener getCallStateListener() {
        return stateListener;
    }

    @Override
    public void setPref(IPref prefs) {
        this.prefs = prefs;
    }

    @Override
    public void setDebugLog(IDebugLog debugLog) {
        this.debugLog = debugLog;
        // Also installs the logger used by the static DebugMode calls throughout the package.
        DebugMode.setLogger(debugLog);
    }

    @Override
    public void setCloudConfig(ICloudCfg cloudConfig) {
        this.cloudConfig = cloudConfig;
    }

    @Override
    public void setCloudAsset(ICloudAsset cloudAsset) {
        this.cloudAsset = cloudAsset;
    }

    @Override
    public void setLocalBlackList(ILocalBlackList localBlackList) {
        this.localBlackList = localBlackList;
    }

    @Override
    public void setTelephonyController(ITelephonyController controller) {
        this.telephonyController = controller;
    }

    @Override
    public ILocalBlackList getLocalBlackList() {
        return localBlackList;
    }

    @Override
    public ITelephonyController getTelephonyController() {
        return telephonyController;
    }

    /**
     * The dismiss is posted to the main-looper handler instead of running on the calling thread,
     * so the window is always closed on the main thread.
     */
    @Override
    public synchronized void release() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CallMarkWindowEx cmw = CallMarkWindowEx.getInstance();
                cmw.dismiss();
            }
        });
    }

    @Override
    public IPref getPref() {
        return prefs;
    }

    @Override
    public void setInfoCReport(IInfoCReport report) {
        this.infoCReport = report;
    }

    @Override
    public void setColorUtils(IColorUtils colorUtils) {
        this.colorUtils = colorUtils;
    }

    @Override
    public void setCommons(ICommons commons) {
        this.commons = commons;
        // Makes the static Commons helpers use this delegate as well.
        Commons.setDelegate(commons);
    }

    @Override
    public ICommons getCommons() { return commons; }

    @Override
    public void setApplication(IApplication application) {
        this.application = application;
    }

    @Override
    public IApplication getApplication() { return this.application; }

    @Override
    public ICloudCfg getCloudConfig() {
        return cloudConfig;
    }

    @Override
    public IInfoCReport getInfoCReport() {
        return infoCReport;
    }

    /**
     * isCallBlockActive, isServiceRunning and isCloudReady each return a static CloudConfig flag
     * (blocking, MCC logging, enabled for the current MCC), logging it in debug mode.
     */
    @Override
    public boolean isCallBlockActive() {
        boolean flag = CloudConfig.isBlockingEnabled();
        if (DebugMode.enabled) {
            DebugMode.log(CallBlockerBase.class.getSimpleName(), "isCallMarkEnabled = " + flag);
        }
        return flag;
    }

    @Override
    public boolean isServiceRunning() {
        boolean flag = CloudConfig.isLogMccEnabled();
        if (DebugMode.enabled) {
            DebugMode.log(CallBlockerBase.class.getSimpleName(), "isCallMarkLogEnabled = " + flag);
        }
        return flag;
    }

    @Override
    public boolean isCloudReady() {
        boolean flag = CloudConfig.isEnabledForCurrentMcc();

        if (DebugMode.enabled) {
            DebugMode.log(CallBlockerBase.class.getSimpleName(), "isCallMarkEnabledCountry = " + flag);
        }
        return flag;
    }

    /**
     * lock serializes phone-state changes and window decisions in the subclass. phoneState starts
     * as Idle, so the first callbacks see a valid state. handler targets the main looper, so
     * window work runs on the UI thread wherever it is posted from.
     */
    protected Object lock = new Object();
    protected IPhoneState phoneState = new Idle();
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected String savedNumber = null;
    /**
     * processNumber only records the number for getCurrentNumber; it does no lookup.
     */
    @Override
    public void processNumber(String currentNumber) {
        savedNumber = currentNumber;
    }

    @Override
    public String getCurrentNumber() {
        return savedNumber;
    }
}
