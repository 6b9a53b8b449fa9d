/*
 * Decides how to handle one phone call by running a chain of checks in handleIncomingCall. The
 * checks are hidden number, blacklist, contact match, cloud-control readiness, protection mode,
 * firewall list, user tag from the call log, cached cloud result and offline local data. The first
 * check that settles the call blocks it, shows caller info or returns; if none does, an
 * asynchronous cloud query starts whose outcome arrives in onCloudQueryResult or
 * onCloudQueryFailed. The instance fields hold that call's session, handler, type and display
 * codes, which the static callbacks read and change later. deactivate clears active so that a late
 * cloud result still saves its record but shows no popup.
 */
package blocker.com.alterel.security.callblock.controller;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.CallSession;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.base.CallReporter;
import blocker.com.alterel.security.callblock.base.ServerTimeReport;
import blocker.com.alterel.security.callblock.cache.CloudResultCache;
import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.config.CallerNameResolver;
import blocker.com.alterel.security.callblock.config.NumberNormalizer;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.com.alterel.security.callblock.listener.CallHandler;
import blocker.com.alterel.security.callblock.query.CloudQueryHelper;
import blocker.com.alterel.security.callblock.report.CallStateReporter;
import blocker.com.alterel.security.callblock.smsfirewall.SmsSessionState;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsAccessChecker;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RuleStore;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

/**
 * Holds the state of the call last passed to handleIncomingCall; fields are package-private so the
 * static callbacks, which receive the controller as a parameter, can read and change them.
 */
public final class CallLogicController {
    /**
     * Type code from handleIncomingCall: only 1 runs the blacklist, protection and auto-intercept
     * branches, and 2 shifts getResultCode by 1000.
     */
    int callType;

    /**
     * Display code passed to the handler; starts at 0, local data sets 1, 5 or 7, cached cloud
     * data sets 3, and onCloudQueryResult moves it to 2, 4, 5 or 8.
     */
    int state = 0;

    /**
     * Starts at 3; becomes 1 when offline local data has a location and 2 when cloud or cached
     * data has one, then goes to the handler with state.
     */
    int sourceType = 3;

    CallSession callSession;

    /**
     * Set true by handleIncomingCall and false by deactivate; onCloudQueryResult shows its popup
     * only while this is still true.
     */
    boolean active = false;

    CallHandler popup;

    /**
     * Failure path of the cloud query: stores the code and end time, then saves a record whose
     * duration is end time minus lastRingTime, stamped just before the query started. It changes
     * neither state nor the popup.
     */
    static void onCloudQueryFailed(CallLogicController controller, String number, int code) {
        controller.callSession.queryResultCode = code;
        controller.callSession.queryEndTime = System.currentTimeMillis();
        CallRecordReporter.saveCallRecord(new ServerTimeReport(controller.getResultCode(),
                (int) (controller.callSession.queryEndTime - controller.callSession.lastRingTime),
                NumberNormalizer.normalize(number), controller.callSession.reportSource), false);
    }

    /**
     * Success path of the cloud query: merges the response into the session's caller info, moves
     * state, saves the call record and cache entry, then either intercepts a type 1 call or shows
     * the popup.
     */
    static void onCloudQueryResult(CallLogicController controller, boolean localShown, String number,
            QuerySearchTask.SearchResponse response, int code) {
        controller.callSession.queryEndTime = System.currentTimeMillis();
        controller.callSession.queryResultCode = code;
        // If the session no longer has caller info the method returns before saving any call
        // record, unlike the failure path.
        CallerInfo info = controller.callSession.getCallerInfo();
        if (info == null) {
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("CallLogicController", "number :" + number + " 云查询成功后，电话信息为null");
            }
            return;
        }
        controller.markIncoming(info);
        CallerNameResolver.applySearchResponse(controller.callSession, response);
        info.searchResponse = response;
        controller.callSession.setCallerInfo(info);
        // response is dereferenced here, so a null response would throw before the checks below
        // run.
        controller.callSession.blockReason = response.vendorCode;
        if (info.searchResponse != null) {
            // The cloud location and first default tag only overwrite the local values when they
            // are non-empty, so local data survives a sparse response.
            if (!TextUtils.isEmpty(info.searchResponse.location)) {
                info.location = info.searchResponse.location;
            }
            if (info.searchResponse.defaultTags != null && info.searchResponse.defaultTags.size() > 0) {
                info.cloudTagName = info.searchResponse.defaultTags.get(0).name;
            }
        }
        String userTag = CallerNameResolver.resolveNameFromTags(info);
        CallRecordReporter.saveCallRecord(new ServerTimeReport(controller.getResultCode(),
                (int) (controller.callSession.queryEndTime - controller.callSession.lastRingTime),
                NumberNormalizer.normalize(number), controller.callSession.reportSource), false);
        // A resolved user tag always gives 5; otherwise the earlier local state is promoted: 1
        // becomes 4, 7 becomes 8, 5 stays, and anything else (0 or 3) becomes 2.
        if (!TextUtils.isEmpty(userTag)) {
            controller.state = 5;
        } else if (controller.state != 5) {
            if (controller.state == 1) {
                controller.state = 4;
            } else if (controller.state == 7) {
                controller.state = 8;
            } else {
                controller.state = 2;
            }
        }
        if (!TextUtils.isEmpty(info.location)) {
            controller.sourceType = 2;
        }
        // Stores the raw response keyed by the number as received, not the normalized form used in
        // the call record.
        CloudResultCache.getInstance().save(number, response.rawData);
        boolean tagged;
        // For type 1 every response that is not intercepted counts as tagged; for other types it
        // counts only when the first default tag has a non-empty name.
        if (controller.callType == 1) {
            if (CallBlockHelper.shouldInterceptSpam(info)) {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 云查自动拦截");
                }
                // Blocking returns before the popup, so an intercepted call never reaches
                // handleCallerResult.
                CallBlockHelper.blockAndLog(info, AntiharassApplication.getContext(), controller.popup);
                CallStateReporter.reportCallAction(number, CallStateReporter.getMarkTypeCode(info.spamLevel), (byte) 1);
                return;
            }
            CallBlockHelper.clearInterceptMark(info.number);
            tagged = true;
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("CallLogicController", "number :" + number + " 来电云查到有标识的号码");
            }
        } else if (response.defaultTags != null && response.defaultTags.size() > 0 && !TextUtils.isEmpty(response.defaultTags.get(0).name)) {
            tagged = true;
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("CallLogicController", "number :" + number + " 去电云查到有标识的号码");
            }
        } else {
            tagged = false;
        }
        // Both conditions are needed: a tagged result after deactivate only updates the session,
        // record and cache.
        if (tagged && controller.active) {
            controller.callSession.isReported = true;
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("CallLogicController", "number :" + number + " 云查询标识成功，弹窗");
            }
            controller.popup.handleCallerResult(info, localShown, controller.state, controller.sourceType);
        }
    }

    // True when the local lookup found a user tag or a spam flag.
    private static boolean isTaggedLocally(CallSession session) {
        // repeatCount 1 and 3 come from the offline-data branch; 4, set when the data has neither,
        // does not count here.
        return session != null && (session.repeatCount == 1 || session.repeatCount == 3);
    }

    /**
     * Normalizes a null number to empty and reports a direction byte (1 for type 1, else 2) and a
     * kind byte: 1 for empty, 2 for contact, 3 otherwise.
     */
    private void reportCall(String number, boolean isContact) {
        if (TextUtils.isEmpty(number)) {
            number = "";
        }
        TelFirewallStats.reportCallState(number, (byte) ((this.callType == 1) ? 1 : 2), (byte) ((!TextUtils.isEmpty(number)) ? (isContact ? 2 : 3) : 1));
    }

    /**
     * Entry point for a call; it must run before the callbacks, because it sets the fields they
     * read. Each branch that settles the call returns or falls through without reaching the cloud
     * query.
     */
    public final void handleIncomingCall(int type, CallHandler handler, String number, CallSession session) {
        this.active = true;
        this.callSession = session;
        this.popup = handler;
        this.callType = type;
        // Hidden numbers stop here with a stats report but no CallReporter session report.
        if (CallBlockHelper.isBlankNumber(number)) {
            this.reportCall(number, false);
            CallStateReporter.reportCallAction(number, (byte) 1, (byte) 0);
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 隐藏号码");
            }
            return;
        }
        // The blacklist is checked only for type 1, and a missing rule store or settings leaves
        // blacklisted false.
        if (type == 1) {
            boolean blacklisted = false;
            RuleStore ruleStore = SmsSessionState.obtain().getResult();
            if (ruleStore != null) {
                CallInfo callInfo = new CallInfo(number);
                BlacklistStore blacklistStore = ruleStore.getSettings();
                if (blacklistStore != null) {
                    blacklisted = blacklistStore.getInterceptPhone(callInfo) == 1;
                }
            }

            if (blacklisted) {
                CallBlockHelper.hangUpCall(handler, AntiharassApplication.getContext(), number);

                // Each settled branch writes its own smsCount code before CallReporter.report
                // sends the session.
                session.smsCount = 8;
                CallReporter.report(session);
                CallStateReporter.reportCallAction(number, (byte) 2, (byte) 1);
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 黑名单");
                }
                return;
            }
        }
        CallerInfo contactInfo = CallBlockHelper.lookupCallerInfo(AntiharassApplication.getContext(), number);
        // When isBlocked accepts the looked-up info, the call is counted as a contact and the
        // method returns without blocking or showing anything.
        if (CallBlockHelper.isBlocked(contactInfo)) {
            session.isRinging = true;
            this.reportCall(number, true);
            CallStateReporter.reportCallAction(number, (byte) 3, (byte) 0);
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 识别为联系人，不拦截，不弹窗");
            }
            return;
        }
        this.reportCall(number, false);
        // Stored before the readiness check because the final cloud step parses the number from
        // the session's caller info.
        session.setCallerInfo(contactInfo);
        if (!CallBlockHelper.isCallBlockReady()) {
            session.smsCount = 7;
            CallReporter.report(session);
            CallStateReporter.reportCallAction(number, (byte) 4, (byte) 0);
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 云控没开");
            }
            return;
        }
        if (type == 1) {
            // With protection on, every remaining type 1 call is blocked here before any tag
            // lookup; otherwise a stale intercept mark is cleared.
            if (CallBlockHelper.isProtectionOn()) {
                CallBlockHelper.blockCall(handler, AntiharassApplication.getContext(), number);


                CallStateReporter.reportCallAction(number, (byte) 8, (byte) 1);
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 非联系人，智能挂断");
                }
                return;
            }
            CallBlockHelper.clearInterceptMark(number);
        }
        if (CallBlockHelper.isInFirewallList(number)) {
            session.isReported = true;
            // Passes the state set so far, which is still its initial value unless an earlier call
            // on this controller changed it.
            CallBlockHelper.handleFirewallMatch(handler, number, this.state);
            session.smsCount = 1;
            CallReporter.report(session);

            CallStateReporter.reportCallAction(number, (byte) 5, (byte) 0);
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 短号，家庭或集团号码");
            }
        } else {
            // userInfo is kept even when untagged, because the local lookup further down uses it
            // as input.
            CallerInfo userInfo = CallBlockHelper.loadCallerFromLog(number);
            if (CallBlockHelper.hasTag(userInfo)) {
                this.markIncoming(userInfo);
                if (type == 1) {
                    if (CallBlockHelper.shouldInterceptSpam(userInfo)) {
                        CallBlockHelper.blockAndLog(userInfo, AntiharassApplication.getContext(), handler);
                        CallStateReporter.reportCallAction(number, CallStateReporter.getMarkTypeCode(userInfo.spamLevel), (byte) 1);
                        if (AntiharassLogger.isInfoLogEnabled()) {
                            AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 用户标识 自动拦截开启");
                        }
                        return;
                    } else {
                        CallBlockHelper.clearInterceptMark(number);
                        if (AntiharassLogger.isInfoLogEnabled()) {
                            AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 用户标识 不拦截");
                        }
                    }
                }
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 用户标识识别成功，弹窗");
                }
                this.callSession.isReported = true;
                CallBlockHelper.dispatchCallerInfo(handler, userInfo, this.state, this.sourceType);

                // The session is reported before its caller info is replaced by userInfo.
                CallReporter.report(session);
                session.setCallerInfo(userInfo);
            } else {
                // Cached cloud result: for type 1 it fills the session, mapping vendorCode 0 to
                // blockReason 2 and retrySucceed to smsCount 10 (else 2); for other types only
                // markIncoming runs before the popup.
                CallerInfo cachedInfo = CallBlockHelper.queryCaller(number);
                if (cachedInfo != null) {
                    this.markIncoming(cachedInfo);
                    if (type == 1) {
                        session.isBlocked = true;
                        session.setCallerInfo(cachedInfo);
                        if (cachedInfo.searchResponse != null) {
                            CallerNameResolver.applySearchResponse(session, cachedInfo.searchResponse);
                            session.blockReason = cachedInfo.searchResponse.vendorCode == 0 ? 2 : cachedInfo.searchResponse.vendorCode;
                            session.smsCount = cachedInfo.searchResponse.retrySucceed ? 10 : 2;
                        }
                        if (!TextUtils.isEmpty(cachedInfo.cloudTagName)) {
                            // A cached cloud tag sets state 3, which onCloudQueryResult would
                            // later turn into 2 if it ran.
                            this.state = 3;
                        }
                        if (!TextUtils.isEmpty(cachedInfo.location)) {
                            this.sourceType = 2;
                        }
                        if (CallBlockHelper.shouldInterceptSpam(cachedInfo)) {
                            CallBlockHelper.blockAndLog(cachedInfo, AntiharassApplication.getContext(), handler);
                            if (AntiharassLogger.isInfoLogEnabled()) {
                                AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 云缓存查询标识 " + "isAutoBlocked");
                            }

                            CallStateReporter.reportCallAction(number, CallStateReporter.getMarkTypeCode(cachedInfo.spamLevel), (byte) 1);
                            return;
                        } else {
                            CallBlockHelper.clearInterceptMark(number);
                            if (AntiharassLogger.isInfoLogEnabled()) {
                                AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 云缓存查询标识 不拦截");
                            }
                        }
                    }
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 云缓存查询标识成功，弹窗");
                    }
                    this.callSession.isReported = true;
                    CallBlockHelper.dispatchCallerInfoUpdate(handler, cachedInfo, this.state, this.sourceType);

                    CallReporter.report(session);
                } else {
                    // Local lookup first; the cloud query below runs afterwards in every case.
                    boolean localShown;
                    // The labeled block lets the auto-intercept branch leave early with localShown
                    // true while still falling through to the cloud query below.
                    localLookup:
                    {
                        if (handler != null && number != null) {
                            CallerInfo localInfo = CallBlockHelper.queryWithLocation(userInfo, number);
                            if (localInfo == null) {
                                if (AntiharassLogger.isInfoLogEnabled()) {
                                    AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 获取本地电话信息为null");
                                }
                                localShown = false;
                            } else {
                                this.markIncoming(localInfo);
                                boolean tagged;
                                // Data that is not offline data counts as untagged and is not
                                // stored in the session.
                                if (!localInfo.isOfflineData) {
                                    session.repeatCount = 0;
                                    tagged = false;
                                } else {
                                    session.setCallerInfo(localInfo);
                                    // repeatCount records what the offline data found: 1 for a
                                    // user tag, 3 for a spam flag, 4 for neither; blockReason is 4
                                    // in all three cases.
                                    if (!TextUtils.isEmpty(localInfo.userTagName)) {
                                        session.repeatCount = 1;
                                    } else if (localInfo.isSpamFlagged) {
                                        session.repeatCount = 3;
                                    } else {
                                        session.repeatCount = 4;
                                    }
                                    session.blockReason = 4;
                                    if (!TextUtils.isEmpty(localInfo.location)) {
                                        this.sourceType = 1;
                                    }
                                    // A user tag wins with state 5; a cloud or yellow page name
                                    // gives 7 if isSearchDone is set, else 1; with none of these
                                    // state is unchanged.
                                    if (!TextUtils.isEmpty(localInfo.userTagName)) {
                                        this.state = 5;
                                    } else if (!TextUtils.isEmpty(localInfo.cloudTagName) || !TextUtils.isEmpty(localInfo.yellowPageName)) {
                                        this.state = localInfo.isSearchDone ? 7 : 1;
                                    }
                                    tagged = true;
                                }
                                if (!tagged) {
                                    if (AntiharassLogger.isInfoLogEnabled()) {
                                        AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 获取本地电话标识失败，归属地/黄页/不存在");
                                    }
                                    localShown = false;
                                } else {
                                    if (this.callType == 1) {
                                        if (CallBlockHelper.shouldInterceptSpam(localInfo)) {
                                            if (AntiharassLogger.isInfoLogEnabled()) {
                                                AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 本地 自动拦截开启");
                                            }

                                            CallBlockHelper.blockAndLog(localInfo, AntiharassApplication.getContext(), handler);

                                            CallStateReporter.reportCallAction(number, CallStateReporter.getMarkTypeCode(localInfo.spamLevel), (byte) 1);
                                            localShown = true;
                                            break localLookup;
                                        }
                                        boolean hasContacts = SmsAccessChecker.hasContacts(AntiharassApplication.getContext());
                                        // && binds tighter than ||, so a type 1 call is shown when
                                        // repeatCount is 1 or 3, or when it is 4 and the device
                                        // has contacts; for example repeatCount 4 with no contacts
                                        // gives false.
                                        if (session.repeatCount == 4 && hasContacts || isTaggedLocally(session)) {
                                            localShown = true;
                                        } else {
                                            localShown = false;
                                        }
                                        CallBlockHelper.clearInterceptMark(number);
                                    } else if (isTaggedLocally(session)) {
                                        if (AntiharassLogger.isInfoLogEnabled()) {
                                            AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 用户标识，或者黄页标识成功");
                                        }
                                        localShown = true;
                                    } else {
                                        localShown = false;
                                    }
                                    // A locally shown result marks the session reported; the cloud
                                    // callback can still show a later popup.
                                    if (localShown) {
                                        this.callSession.isReported = true;
                                        if (AntiharassLogger.isInfoLogEnabled()) {
                                            AntiharassLogger.logInfo("CallLogicController", "number:" + number + " 本地识别成功，弹窗");
                                        }

                                        handler.recordCallerAction(localInfo, this.state, this.sourceType);
                                    }
                                }
                            }
                        } else {
                            localShown = false;
                        }
                    }


                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("CallLogicController", "开始查云");
                    }
                    // isNotified follows the enabled flag at query time.
                    if (!CallBlockHelper.isCallBlockEnabled(AntiharassApplication.getContext())) {
                        this.callSession.isNotified = false;
                    } else {
                        this.callSession.isNotified = true;
                    }
                    PhoneNumber parsedNumber = this.callSession.getCallerInfo().parseNumber();
                    // A number that cannot be parsed ends the flow with smsCount 9 and a session
                    // report; no cloud query runs.
                    if (parsedNumber == null) {
                        if (AntiharassLogger.isInfoLogEnabled()) {
                            AntiharassLogger.logInfo("CallLogicController", "得到电话号码格式化失败");
                        }

                        this.callSession.smsCount = 9;
                        CallReporter.report(this.callSession);
                    } else {
                        this.callSession.smsCount = 6;
                        // lastRingTime is the start stamp both callbacks subtract from; the
                        // callback carries this controller, localShown and the raw number into
                        // them.
                        this.callSession.lastRingTime = System.currentTimeMillis();
                        (new CloudQueryHelper(parsedNumber, number)).query(new CloudQueryCallback(this, localShown, number));
                    }
                }
            }
        }
    }

    public final void deactivate() {
        this.active = false;
    }

    /**
     * needsLookup is true only for type 1 calls and false for every other type.
     */
    private void markIncoming(CallerInfo info) {
        if (this.callType == 1) {
            info.needsLookup = true;
        } else {
            info.needsLookup = false;
        }

    }

    final int getResultCode() {
        // The score is mapped to a category, and type 2 adds 1000, so category 3 gives 1003 for
        // type 2 and 3 otherwise.
        return this.callType == 2 ? CallBlockHelper.mapCategory(this.callSession.score) + 1000 : CallBlockHelper.mapCategory(this.callSession.score);
    }
}
