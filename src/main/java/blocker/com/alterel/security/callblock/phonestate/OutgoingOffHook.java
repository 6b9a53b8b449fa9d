/*
 * Gathers caller details when an outgoing call goes off hook. handleCall marks the session
 * outgoing and records the network type, then stops early for empty or emergency numbers and for
 * numbers found in contacts. Otherwise, when the cloud is ready and outgoing reporting is on, it
 * uses a cached cloud result if one exists. Failing that, it resolves the number against contacts
 * and, on a usable network, starts a cloud search guarded by a delayed TimeoutRunnable. The search
 * callbacks and the timeout share state through timedOut, queryRunning, handler and timeoutTask.
 */
package blocker.com.alterel.security.callblock.phonestate;

import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.CallBlocker;
import blocker.com.alterel.security.callblock.CallSession;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.cloud.Tag;
import blocker.com.alterel.security.callblock.data.TagManager;
import blocker.com.alterel.security.callblock.interfaces.ICallBlocker;
import blocker.com.alterel.security.callblock.utils.CloudConfig;
import blocker.com.alterel.security.callblock.utils.Commons;
import blocker.com.alterel.security.callblock.utils.DebugMode;
import blocker.com.alterel.security.callblock.config.GeoDataInstaller;
import blocker.com.alterel.security.callblock.utils.TagUtils;
import blocker.com.alterel.security.callblock.utils.Utils;
import blocker.com.alterel.security.callblock.worker.CNServerWorker;
import blocker.com.alterel.security.util.NetworkUtil;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.util.concurrent.atomic.AtomicBoolean;

/** Outgoing call offhook. */
public class OutgoingOffHook implements IPhoneState {

    /** 
     * Call session model, cached instance.
     */
    CallSession callSession;
    
    /**
     * Set only by TimeoutRunnable when the delay elapses; nothing here resets it.
     */
    protected AtomicBoolean timedOut = new AtomicBoolean();
    
    /**
     * True from the moment the timeout is posted until a search callback or the timeout clears it.
     */
    protected AtomicBoolean queryRunning = new AtomicBoolean();
    
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this state, so the
     * timeout runs on that thread.
     */
    protected Handler handler = new Handler();
    
    /**
     * Holds the last posted timeout so that both search callbacks can remove it.
     */
    Runnable timeoutTask = null;
    
    @Override
    public CallSession getCallSession(ICallBlocker callBlocker) {
        return callSession;
    }       

    @Override
    public boolean isOutgoing() {
        return true;
    }
    
    @Override
    public PhoneState getPhoneState() {
        return PhoneState.OFFHOOK_OUTGOING;
    }

    @Override
    public void handleCall(final ICallBlocker callBlocker, final String number, 
            final CallSession callSession) {
        this.callSession = callSession;
        // The session must be non-null, because it is written before any check; these two values
        // are set even when the number is empty.
        callSession.setCallType(CallSession.CallType.OUTGOING);
        callSession.networkType = NetworkUtil.getNetworkType(AntiharassApplication.getContext());
        if (TextUtils.isEmpty(number)) {
            if (DebugMode.enabled) {
                DebugMode.log("OutgoingOffHook", 
                "number is empty, no need to do further check");
            }
            return;
        }
        // Any failure of the emergency check is swallowed and the number is handled as a normal
        // one; emergency numbers end handling here.
        try {
            if (PhoneNumberUtils.isEmergencyNumber(number)) {
                return;
            }
        } catch (Throwable t) {

        }
        CommonState.CommonStateStatus ckStatus = CommonState.lookupContactStatus(number);
        CallerInfo callerInfo = ckStatus.callerInfo; 
        this.callSession.setCallerInfo(callerInfo);
        // A contact hit only sets inContacts; no cloud or tag work follows.
        if (ckStatus != null && ckStatus.fromCache) {
            if (DebugMode.enabled) {
                DebugMode.log("OutgoingOffHook", 
                        "Number=" + number + " is in contact list, no need to do further processing");
            }
            this.callSession.inContacts = true;
        } else if (callBlocker.isCloudReady() && CallBlocker.getInstance().isCallBlockActive() 
                && CloudConfig.isReportOutgoingEnabled()){
            GeoDataInstaller.prepareGeoData(false);
            GeoDataInstaller.prepareFormatData();
            this.callSession.deviceInfo = Utils.getDeviceInfo(AntiharassApplication.getContext());
            // This branch needs the cloud to be ready, blocking to be active and outgoing reports
            // enabled. Otherwise the session keeps only the caller info from the contact lookup.
            CommonState.CommonStateStatus dbStatus = CommonState.lookupCachedStatus(number);
            if (dbStatus != null && dbStatus.fromCache) {
                if (DebugMode.enabled) {
                    DebugMode.log("OutgoingOffHook", 
                            "Number=" + number + " is in current cloud cache, no need to do further processing");
                }
                this.callSession.inCloudCache = true;
                CallerInfo ci = dbStatus.callerInfo;
                this.callSession.setCallerInfo(ci);

                if (ci.searchResponse != null) {
                    TagUtils.applySearchResponse(this.callSession, ci.searchResponse);
                    // A cached category of 0 is stored as 2 and any other category is kept, so 0
                    // becomes 2 and 5 stays 5.
                    this.callSession.resultCategory =  ci.searchResponse.category == 0 ? 2 : ci.searchResponse.category;
                }

                dbStatus.callerInfo.pending = false;
            } else {
                // The user tag key is the dialed number unless the number parses. When it does,
                // the key is the country code followed by the national number, so country code 1
                // and national number 2025550100 give "12025550100".
                final String tagKey = callerInfo == null ? number : 
                    (callerInfo.parseNumber() == null ? number : String.valueOf(callerInfo.parseNumber().getCountryCode()) + callerInfo.parseNumber().getNationalNumber());
                Tag tag = TagManager.getInstance().getUserTag(tagKey);
                this.callSession.hasUserTag = tag != null;
                this.callSession.userTagName = tag == null ? "" : tag.name;
                // Cloud search needs an available network whose type is not 2; otherwise only the
                // offline contact resolution runs.
                if (NetworkUtil.isNetworkAvailable(AntiharassApplication.getContext()) && this.callSession.networkType != 2) {
                    // To do cloud searching
                    this.callSession.cloudSearch = true;
                    // Contact resolution runs first and may replace the session's caller info,
                    // which is then read back as the subject of the search.
                    processOffline(callBlocker, number, true);
                    final CallerInfo cloudInfo = callSession.getCallerInfo();
                    // A finished or skipped search returns before any timeout is posted, so
                    // queryRunning stays false.
                    if (cloudInfo.isSearchDone 
                            || cloudInfo.searchSkipped) {
                        return;
                    }
                    final PhoneNumber cnPhoneNumber = cloudInfo.parseNumber();
                    queryRunning.set(true);
                    timeoutTask = new TimeoutRunnable(OutgoingOffHook.this,
                            cnPhoneNumber, number);
                    // The timeout is posted even when the number does not parse. In that case no
                    // worker starts, and only the timeout clears queryRunning.
                    handler.postDelayed(timeoutTask, Commons.Config.timeoutMillis);
                    if (cnPhoneNumber != null) {
                        if (DebugMode.enabled) {
                            DebugMode.log("OutgoingOffHook", 
                                "init cloud search for " + cnPhoneNumber.toString());
                        }
                        final CNServerWorker worker = new CNServerWorker(
                                cnPhoneNumber, false);
                        this.callSession.searchStartTime = System.currentTimeMillis();
                        // Both callbacks cancel the pending timeout and clear queryRunning. A
                        // result also records response code 200 and saves the returned user tag
                        // under the same key used to read it.
                        worker.search(new QuerySearchTask.ICloudSearchResponse() {
                            @Override
                            public void onSearchReceived(QuerySearchTask.SearchResponse response,
                                    int code) {
                                callSession.searchEndTime = System.currentTimeMillis();
                                callSession.responseCode = 200;
                                TagUtils.applySearchResponse(callSession, response);
                                queryRunning.set(false);
                                handler.removeCallbacks(timeoutTask);
                                
                                cloudInfo.searchResponse = response;
                                OutgoingOffHook.this.callSession.setCallerInfo(cloudInfo);
                                // Unlike the cached path, the raw category is stored here, so 0
                                // stays 0.
                                OutgoingOffHook.this.callSession.resultCategory = response.category;
                                
                                if (DebugMode.enabled) {
                                    DebugMode.log("OutgoingOffHook", "cloud result=" + response.toString());
                                }
                                TagUtils.resolveName(number, cloudInfo);
                                cloudInfo.pending = false;
                                TagManager.getInstance().saveUserTag(tagKey, response.userTag);
                            }

                            @Override
                            public void onSearchError(Exception e, int errorCode) {                            
                                if (DebugMode.enabled) {
                                    DebugMode.log("OutgoingOffHook", "Cloud Query Error " + errorCode);
                                }     
                                // On error the caller info gets no search response and its pending
                                // flag is left as it was.
                                callSession.responseCode = errorCode;
                                callSession.searchEndTime = System.currentTimeMillis();
                                handler.removeCallbacks(timeoutTask);
                                queryRunning.set(false);
                            }
                        });             
                    }                    
                } else {
                    this.callSession.cloudSearch = false;
                    if (DebugMode.enabled) {
                        DebugMode.log("OutgoingOffHook", 
                                "no network or network is 2g");
                    }  

                    processOffline(callBlocker, number, false);
                }
            }
        }
    }  
    
    /**
     * Resolves the number against local contacts. When a match is found, that info becomes the
     * session's caller info, with pending cleared, its name resolved and result category 4. A null
     * blocker or number, or no match, leaves the session unchanged.
     */
    private void processOffline(ICallBlocker callblocker, String orignumber, boolean fromLookup) {
        if (DebugMode.enabled) {
            DebugMode.log("OutgoingOffHook", 
            "processing offline handling orignumber " + orignumber);
        }        
        if (callblocker == null || orignumber == null) {
            if (DebugMode.enabled) {
                DebugMode.log("OutgoingOffHook", 
                        "illegal parameter, do nothing");
            }        
            return;
        }
        
        CallerInfo callerInfo = ContactUtils.resolveCallerInfo(orignumber);
        if (callerInfo.found) {
            final CallerInfo cloudInfo = callerInfo;
            {
                cloudInfo.pending = false;
                TagUtils.resolveName(orignumber, cloudInfo);
                this.callSession.setCallerInfo(cloudInfo);
                this.callSession.resultCategory = 4;
            }
        }
    }    
}
