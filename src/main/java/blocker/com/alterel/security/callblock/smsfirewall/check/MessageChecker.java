/*
 * Decides what to do with an incoming SMS by running it through a fixed chain of checks and
 * mapping the outcome to a CheckResult code. checkMessage asks a CallHandler first, then falls
 * back to matchMessage. matchMessage tries the white list, the black list, a short-body rule and a
 * liblinear keyword model in that order, and returns on the first step that produces a result.
 * Rule lists and the model are loaded lazily by the refresh methods, and the clear methods mark
 * them for reload. A URL risk check can turn several outcomes into intercept type 7; it answers
 * from a ten-second single-entry cache or hands the URL to a session poster whose callback updates
 * that cache.
 */
package blocker.com.alterel.security.callblock.smsfirewall.check;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallBlockManager;
import blocker.com.alterel.security.callblock.base.MessageQueryReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.com.alterel.security.callblock.config.SmsRuleStore;
import blocker.com.alterel.security.callblock.smsfirewall.SmsFirewallReporter;
import blocker.com.alterel.security.callblock.smsfirewall.SmsSessionState;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.BlackRuleLoader;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.MatchResult;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.Rule;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RuleCounter;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RuleMatcher;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RuleStore;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RunnablePoster;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.WhiteRuleLoader;
import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;
import blocker.com.alterel.security.callblock.smsfirewall.util2.SmsRuleMatcher;
import blocker.com.alterel.security.callblock.smsfirewall.util.SdkVersion;
import blocker.com.alterel.security.callblock.smsfirewall.util.SmsPermissionChecker;
import blocker.com.alterel.security.callblock.smsfirewall.util.VerificationCodeParser;
import blocker.com.alterel.security.callblock.smsfirewall.report.MessageDetailReport;
import blocker.com.alterel.security.callblock.smsfirewall.report.MessageIdentifyTimesReport;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.com.alterel.security.log.NetworkUtils;
import blocker.ks.cm.antivirus.antiharass.blacklist.KeywordStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import de.bwaldvogel.liblinear.Model;
import de.bwaldvogel.liblinear.Feature;
import de.bwaldvogel.liblinear.Linear;
import com.common.LazyValue;

/**
 * Used as a process-wide singleton through getInstance; the constructor is private.
 */
public class MessageChecker {

    static final String TAG = MessageChecker.class.getSimpleName();

    private WhiteRuleLoader whiteList;
    private BlackRuleLoader blackList;
    private KeywordScorer svmClassifier;
    private RuleMatcher matchEngine;
    /**
     * Created on the first checkMessage call and reused after that.
     */
    private CallHandler matcher;

    /**
     * Set just before a URL is posted and read in its callback to time the remote answer; a second
     * check started before the first one answers overwrites the start time.
     */
    long lastCheckStart, elapsedTime;
    /**
     * Verdict of the latest remote check; reset to false when each check starts and set by the
     * callback.
     */
    boolean riskFlag = false;
    /**
     * Single remembered verdict, keyed by the whole message body rather than the extracted URL,
     * and read by getLocalUrlResult.
     */
    UrlCacheEntry urlCache = new UrlCacheEntry();


    /**
     * LazyValue builds the instance on the first getValue call.
     */
    private static LazyValue<MessageChecker> holder = new LazyValue<MessageChecker>() {
        @Override
        protected MessageChecker create() {
            return new MessageChecker();
        }
    };

    public static MessageChecker getInstance() {
        return holder.getValue();
    }


    /**
     * Lists and model start empty; each is loaded on first use by its refresh method, not here.
     */
    private MessageChecker() {
        whiteList = new WhiteRuleLoader();
        blackList = new BlackRuleLoader();
        svmClassifier = new KeywordScorer();
        matchEngine = new RuleMatcher();
    }

    /**
     * Reloads only when the list was marked dirty or holds no rules, so repeated calls after a
     * load do nothing.
     */
    private synchronized void refreshBlackList() {
        if (blackList == null || (!blackList.isDirty() && blackList.hasRules()))
            return;
        blackList.load();
    }

    private synchronized void refreshWhiteList() {
        if (whiteList == null || (!whiteList.isDirty() && whiteList.hasRules()))
            return;
        whiteList.load();
    }


    /**
     * Reloads when the scorer reports itself unloaded or not loaded, clearing old state before
     * loading the keyword dictionary and the model file.
     */
    private synchronized void refreshSvm() {
        if (svmClassifier == null || (!svmClassifier.isUnloaded() && svmClassifier.isLoaded()))
            return;
        svmClassifier.clear();
        svmClassifier.load(RuleFileManager.getDicKeyPath(), RuleFileManager.getTmsModelPath());
    }

    public final void clearSvm() {
        if (svmClassifier != null) svmClassifier.reset();
    }

    /**
     * clearWhiteList and clearBlackList only mark the lists dirty, so the reload waits for the
     * next refreshWhiteList or refreshBlackList call during matching.
     */
    public final void clearWhiteList() {
        if (whiteList != null) whiteList.markDirty();
    }

    public final void clearBlackList() {
        if (blackList != null) blackList.markDirty();
    }

    /**
     * Posts the URL found in the body and returns riskFlag as it stands once post returns: false,
     * as set above, unless the callback has already run and set it. Because this method holds the
     * monitor, a callback running on another thread waits at its synchronized block until this
     * method has returned. With no poster, or no URL in the body, it returns false.
     */
    private synchronized boolean checkUrlRemote(final SmsRequest re) {
        AntiharassLogger.logInfo(TAG, "[checkUrlSuccess]");
        riskFlag = false;
        RunnablePoster poster = SmsSessionState.obtain().getMessage();

        if (poster != null) {
            String url = SmsPermissionChecker.extractUrl(re.body);
            if (!TextUtils.isEmpty(url)) {
                url = SmsPermissionChecker.normalizeUrl(url);
                lastCheckStart = System.currentTimeMillis();
                poster.post(url, new Runnable() {
                    @Override
                    public void run() {
                        elapsedTime = System.currentTimeMillis() - lastCheckStart;
                        // With no counter the callback ends here, leaving riskFlag and the cache
                        // unchanged.
                        RuleCounter counter = SmsSessionState.obtain().getFilter();
                        if (counter != null) {
                            boolean risky = false;
                            // -2, -1 and 0 are reported with type 8 and count as not risky. 1 and
                            // 2 are reported with type 9 and count as risky. Any other count sends
                            // no report and counts as not risky.
                            switch (counter.count()) {
                                case -2:
                                    MessageDetailReport.send(re.sender, re.body, (byte) 8, (byte) 2,
                                            (byte) 0);
                                    CallRecordReporter.saveCallRecord(
                                            new MessageQueryReport((byte) -2,
                                                    (int) elapsedTime),
                                            false);
                                    risky = false;
                                    break;

                                case -1:
                                    MessageDetailReport.send(re.sender, re.body, (byte) 8, (byte) 2,
                                            (byte) 0);
                                    CallRecordReporter.saveCallRecord(
                                            new MessageQueryReport((byte) -1,
                                                    (int) elapsedTime),
                                            false);
                                    risky = false;
                                    break;

                                case 0:
                                    MessageDetailReport.send(re.sender, re.body, (byte) 8, (byte) 2,
                                            (byte) 0);
                                    CallRecordReporter.saveCallRecord(
                                            new MessageQueryReport((byte) 0,
                                                    (int) elapsedTime),
                                            false);
                                    risky = false;
                                    break;

                                case 1:
                                    MessageDetailReport.send(re.sender, re.body, (byte) 9, (byte) 2,
                                            (byte) 0);
                                    CallRecordReporter.saveCallRecord(
                                            new MessageQueryReport((byte) 1,
                                                    (int) elapsedTime),
                                            false);
                                    risky = true;
                                    break;

                                case 2:
                                    MessageDetailReport.send(re.sender, re.body, (byte) 9, (byte) 2,
                                            (byte) 0);
                                    CallRecordReporter.saveCallRecord(
                                            new MessageQueryReport((byte) 2,
                                                    (int) elapsedTime),
                                            false);
                                    risky = true;
                                    break;

                                default:
                                    break;
                            }

                            // The cache key is the message body, matching what getLocalUrlResult
                            // compares against.
                            synchronized (MessageChecker.this) {
                                riskFlag = risky;
                                if (urlCache == null) {
                                    urlCache = new UrlCacheEntry();
                                }
                                urlCache.url = re.body;
                                urlCache.risky = risky;
                                urlCache.timestamp = System.currentTimeMillis();
                            }

                            if (risky) {
                                AntiharassLogger.logInfo(TAG, "[checkUrlSuccess]:isRiskUrlSuccess");
                                // On older SDKs the caller acts on the returned value; on newer
                                // ones the callback itself records the message and reports it as
                                // code 2 before running the request callback.
                                if (!SdkVersion.isPreJellyBeanMr2()) {
                                    SmsRuleStore.recordIncomingSms(AntiharassApplication.getContext(), re.sender, re.body);
                                    SmsFirewallReporter.report(re.sender, re.body, new CheckResult(2), re.deferred);
                                }
                                runSafely(re.callback);
                            }
                        }
                    }
                });
                return riskFlag;
            }
        }
        return false;
    }

    /**
     * Runs the request callback on the calling thread; a null callback is skipped.
     */
    private static void runSafely(Runnable r) {
        if (r != null) {
            AntiharassLogger.logInfo(TAG, "[delNotification]:run");
            r.run();
        }
    }

    /**
     * Steps run in a fixed order, and the first one that produces a result wins. Each step that
     * finds nothing records its elapsed time with reportStat under its own type: 1 after the white
     * list, 2 after the black list, 3 after the model, and 4 for the whole pass.
     */
    public final InterceptResult matchMessage(SmsRequest re) {
        long startTime = System.currentTimeMillis();
        long lastMatchStart;
        InterceptResult emptyMatchResult = null;
        // A missing sender or body returns type 6 before any list, model or URL work.
        if (TextUtils.isEmpty(re.sender) || TextUtils.isEmpty(re.body)) {
            emptyMatchResult = new InterceptResult(6, null);
        }
        AntiharassLogger.logInfo(TAG, "emptyMatchResult1: " + emptyMatchResult);
        if (emptyMatchResult != null) return emptyMatchResult;

        // Verified requests, and every request while SMS blocking is off, skip the lists and the
        // model and get only the URL check.
        if (re.verified || !AntiharassSettings.isSmsBlockEnabled()) {
            if (checkUrlRisk(re)) {
                return new InterceptResult(7);
            } else {
                reportStat((byte) 4, System.currentTimeMillis() - startTime, re.deferred);
                return new InterceptResult(1);
            }
        }

        InterceptResult whitematchResult = null;
        lastMatchStart = System.currentTimeMillis();
        refreshWhiteList();
        // A white-list hit still loses to a risky URL and returns 7 without the rule; otherwise
        // type 1 carries the matched rule.
        MatchResult wresult = matchEngine.match(whiteList, re.sender, re.body);
        if (wresult.matched) {
            if (checkUrlRisk(re)) {
                whitematchResult = new InterceptResult(7);
            } else {
                whitematchResult = new InterceptResult(1, wresult.rule);
            }
        } else {
            reportStat((byte) 1, System.currentTimeMillis() - lastMatchStart, re.deferred);
        }
        AntiharassLogger.logInfo(TAG, "whiteMatchResult1: " + whitematchResult);
        if (whitematchResult != null) return whitematchResult;

        InterceptResult blackMatchResult = null;
        lastMatchStart = System.currentTimeMillis();
        refreshBlackList();
        MatchResult bresult = matchEngine.matchBlack(blackList, re.sender, re.body);
        // A black-list hit returns 2 with its rule and never runs the URL check.
        if (bresult.matched) {
            blackMatchResult = new InterceptResult(2, bresult.rule);
        } else {
            reportStat((byte) 2, System.currentTimeMillis() - lastMatchStart, re.deferred);
        }
        AntiharassLogger.logInfo(TAG, "blackMatchResult1: " + blackMatchResult);
        if (blackMatchResult != null) return blackMatchResult;
        InterceptResult lengthMatchResult = null;

        // Bodies of 50 characters or fewer stop here as type 3, or 7 when the URL is risky, so the
        // model only sees longer texts. A 50-character body stops here, while a 51-character body
        // goes on.
        if (re.body.length() <= 50) {
            if (checkUrlRisk(re))
                lengthMatchResult = new InterceptResult(7);
            else
                lengthMatchResult = new InterceptResult(3);
        }
        AntiharassLogger.logInfo(TAG, "lengthMatchResult1: " + lengthMatchResult);
        if (lengthMatchResult != null) return lengthMatchResult;

        InterceptResult svmMatchResult = null;
        lastMatchStart = System.currentTimeMillis();
        // classifySvm returns 1, 2 or 3. Level 1 returns 4 without a URL check, level 2 returns 5
        // or 7, and anything else continues.
        int level = classifySvm(re.body);
        if (level == 2) {
            if (checkUrlRisk(re))
                svmMatchResult = new InterceptResult(7);
            else
                svmMatchResult = new InterceptResult(5);
        } else if (level == 1) {
            svmMatchResult = new InterceptResult(4);
        } else {
            if (checkUrlRisk(re))
                svmMatchResult = new InterceptResult(7);
            else
                reportStat((byte) 3, System.currentTimeMillis() - lastMatchStart, re.deferred);
        }
        AntiharassLogger.logInfo(TAG, "svmMatchResult1: " + svmMatchResult);
        if (svmMatchResult != null) return svmMatchResult;

        if (checkUrlRisk(re)) return new InterceptResult(7);

        // Reached only when nothing matched and no URL was flagged; the stat covers the time since
        // the method began.
        reportStat((byte) 4, System.currentTimeMillis() - startTime, re.deferred);
        return new InterceptResult(1);
    }

    /**
     * Skipped for deferred requests; the duration is narrowed to int milliseconds.
     */
    private static void reportStat(byte type, long dur, boolean deferred) {
        if (!deferred) {
            MessageIdentifyTimesReport report = new MessageIdentifyTimesReport();
            report.smsType = type;
            report.costTime = (int) dur;
            CallRecordReporter.saveCallRecord(new MessageIdentifyTimesReport(report.smsType, report.costTime), false);
        }
    }

    /*
     * 3: no model, no vector, or a prediction other than -1.
     * For a prediction of -1: 2 when digits and spaces make up more than a third of the text, else 1.
     */
    private int classifySvm(String text) {
        // Loading happens here on first use, so the first message long enough to reach the model
        // triggers the dictionary and model read.
        refreshSvm();
        Model m = svmClassifier.getModel();
        Feature[] v = svmClassifier.computeVector(text);

        if (m == null || v == null || v.length <= 0)
            return 3;

        double value = 0;
        // A failing predict leaves value at 0, which falls through to 3.
        try {
            value = Linear.predict(m, v);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (value == -1) {
            // Counts digits and spaces by stripping them and comparing lengths. For "Code 123 456"
            // (12 characters), stripping digits leaves "Code  " (6) and stripping spaces leaves
            // "Code" (4), so count is 8 and rate 8/12 = 0.67, giving 2. matchMessage only calls
            // this with a non-empty body, so the length is never zero here.
            int count = text.length() - text.replaceAll("\\d", "").replaceAll(" ", "").length();
            float rate = (float) count / text.length();
            return rate > 0.33 ? 2 : 1;
        }

        return 3;
    }

    /**
     * Without a network connection it returns false and neither consults the cache nor posts. A
     * cache miss (0) goes to checkUrlRemote, a cached risky verdict (1) returns true and runs the
     * request callback right away, and a cached safe verdict (2) returns false.
     */
    private boolean checkUrlLocal(final SmsRequest re) {
        boolean isSuccess = false;
        if (NetworkUtils.isNetworkAvailable(AntiharassApplication.getContext())) {
            int result = getLocalUrlResult(re.body);
            if (result == 0) {
                isSuccess = checkUrlRemote(re);
            } else {
                if (result == 1) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
                if (isSuccess) {
                    AntiharassLogger.logInfo(TAG, "[checkUrlResult]:isRiskUrl");
                    runSafely(re.callback);
                }
            }
        }
        return isSuccess;
    }

    /**
     * @return 0:Need to request from the remote server
     * 1:return true
     * 2:return false
     */
    private synchronized int getLocalUrlResult(String url) {
        int result = 0;
        AntiharassLogger.logInfo(TAG, "[isRiskUrlSuccessLocal]");
        if (urlCache != null) {
            AntiharassLogger.logInfo(TAG, "[isRiskUrlSuccessLocal]isTimeOut:" + (Math.abs(urlCache.timestamp - System.currentTimeMillis()) >= 10000));
            // An entry is fresh when it was stored less than 10000 ms away in either direction:
            // stored at t, it is used at t+9999 and ignored at t+10000. Only an identical body
            // counts as a hit.
            if (Math.abs(urlCache.timestamp - System.currentTimeMillis()) < 10000) {
                if (url.equals(urlCache.url)) {
                    if (urlCache.risky)
                        result = 1;
                    else
                        result = 2;
                }
            }
        }
        return result;
    }

    /**
     * True only once both lists hold rules and the model is loaded; when false, the check methods
     * ask RuleFileManager to ensure the rule files.
     */
    private boolean isReady() {
        return (blackList.hasRules() && whiteList.hasRules() && svmClassifier.isLoaded());
    }


    /**
     * Accepts the four codes 0, 4, 6 and 12; every other code gives false.
     */
    public static boolean isInterceptType(int checkType) {
        return checkType == 0 ||
                checkType == 4 ||
                checkType == 6 ||
                checkType == 12;
    }


    /**
     * Synchronized, so checks on this instance run one at a time. The CallHandler answers first,
     * and its codes 3 and 5 delete the stored message through reportBlocked. Only when it returns
     * null does the full matchMessage pass run; the listed black or check types then also trigger
     * reportBlocked before toResult maps the result.
     */
    public final synchronized CheckResult checkMessage(SmsRequest re) {
        AntiharassLogger.logInfo(TAG, "checkMsgResult phone: " + re.sender + " message: " + re.body);
        if (!isReady()) {
            RuleFileManager.ensureRules(AntiharassApplication.getContext());
        }
        if (matcher == null) {
            matcher = new CallHandler();
        }
        CheckResult result = matcher.handleRequest(re);
        if (result != null) {
            switch (result.code) {
                case 3:
                case 5:
                    reportBlocked(re);
                    break;
            }
        }

        if (result == null) {
            InterceptResult realResult = matchMessage(re);
            logMatchResult(realResult);
            if (realResult.isBlackTypeTwo() ||
                    realResult.isBlackTypeThree() ||
                    realResult.isBlackTypeFour() ||
                    realResult.isBlackTypeFive() ||
                    realResult.isBlackTypeSix() ||
                    realResult.isBlackTypeOne() ||
                    realResult.isCheckTypeFour() ||
                    realResult.isCheckTypeSeven()) {
                reportBlocked(re);
            }
            result = toResult(realResult);
        }
        return result;
    }

    /**
     * Within check type two, black types two, one, three, four, five and six give 1, 2, 7, 8, 9
     * and 10. Check type four gives 11 and check type seven gives 2. Everything else gives 0,
     * including check type two with none of those black types.
     */
    private static CheckResult toResult(InterceptResult realResult) {
        if (realResult.isCheckTypeTwo()) {
            if (realResult.isBlackTypeTwo()) {
                return new CheckResult(1, realResult);
            } else if (realResult.isBlackTypeOne()) {
                return new CheckResult(2, realResult);
            } else if (realResult.isBlackTypeThree()) {
                return new CheckResult(7, realResult);
            } else if (realResult.isBlackTypeFour()) {
                return new CheckResult(8, realResult);
            } else if (realResult.isBlackTypeFive()) {
                return new CheckResult(9, realResult);
            } else if (realResult.isBlackTypeSix()) {
                return new CheckResult(10, realResult);
            }
        } else if (realResult.isCheckTypeFour()) {
            return new CheckResult(11, realResult);
        } else if (realResult.isCheckTypeSeven()) {
            return new CheckResult(2, realResult);
        }
        return new CheckResult(0, realResult);
    }


    /**
     * Runs the same pass as checkMessage but without the CallHandler step, the lock or
     * reportBlocked, so no stored message is deleted from here.
     */
    public final CheckResult checkMessageQuick(SmsRequest re) {
        if (!isReady()) {
            RuleFileManager.ensureRules(AntiharassApplication.getContext());
        }
        InterceptResult realResult = matchMessage(re);
        logMatchResult(realResult);
        return toResult(realResult);
    }

    /**
     * Returns null when there is no rule store, when no rule applies, or when the body has no
     * classification or the sender is not all digits and spaces.
     */
    public final CheckResult checkMessageRules(SmsRequest re) {
        RuleStore store = SmsSessionState.obtain().getResult();

        if (store == null) return null;

        CheckResult result = null;
        boolean isIntl = true;
        // Only deferred requests have their sender tested. A sender holding anything besides
        // digits and spaces after normalizing is marked verified, which later makes matchMessage
        // skip the lists and the model. Non-deferred requests keep isIntl true and leave verified
        // unchanged.
        if (re.deferred) {
            String number = VerificationCodeParser.normalizeNumber(re.sender);
            isIntl = VerificationCodeParser.isDigitsOrSpaces(number);
            re.verified = !isIntl;
        }
        // A blocked sender gives 4, or 2 wrapping intercept type 7 when its URL is risky;
        // otherwise an intercept setting of 1 for the sender gives 3.
        if (store.setBlocked(re.sender, isIntl)) {
            if (checkUrlRisk(re)) {
                result = new CheckResult(2, new InterceptResult(7));
            } else {
                result = new CheckResult(4);
            }
        } else {
            CallInfo info;
            // Digit senders are passed as the only argument; other senders go in the second
            // argument with an empty first.
            if (isIntl) {
                info = new CallInfo(re.sender);
            } else {
                info = new CallInfo("", re.sender);
            }

            if (store.getSettings().getInterceptSms(info) == 1) {
                result = new CheckResult(3);
            }
        }
        if (result != null) return result;

        String action = SmsRuleMatcher.classify(re.body, re.sender);
        boolean permission = !TextUtils.isEmpty(action);
        if (!permission || !isIntl) return null;

        if (!TextUtils.isEmpty(action)) {
            KeywordStore es = store.getStatus();
            // A keyword hit on the classification returns 12 before the allowed check runs.
            if (es != null && es.hasKeyword(action)) {
                return new CheckResult(12);
            }
            if (store.isAllowed(action)) {
                // classify runs again with the same arguments. When its result is flagged and SMS
                // permission was requested, the sender's unsubscribe messages are deleted before 5
                // is returned.
                String repairType = SmsRuleMatcher.classify(re.body, re.sender);
                if (!TextUtils.isEmpty(repairType)) {
                    if (AntiharassSettings.isFlag(repairType)) {
                        if (AntiharassSettings.isSmsPermissionRequested()) {
                            SmsRuleStore.deleteUnsubscribeSms(CallBlockManager.getInstanceContext(), re.sender);
                        }
                    }
                }
                return new CheckResult(5);
            }
        }

        return null;
    }

    /**
     * Uses re.type as the id of the stored message to delete. Negative values are skipped, and
     * nothing is deleted when SMS permission has not been requested.
     */
    private static void reportBlocked(SmsRequest re) {
        if (AntiharassSettings.isSmsPermissionRequested()
                && re != null
                && re.type >= 0) {
            SmsRuleStore.deleteById(CallBlockManager.getInstanceContext(), re.type);
        }
    }

    /**
     * Runs only for cacheable requests while an application context exists. On SDKs before Jelly
     * Bean MR2 the local or remote verdict is returned. On later SDKs the check still runs and its
     * callbacks act on risky URLs, but this method returns false, so matchMessage never turns a
     * result into 7 from here.
     */
    private boolean checkUrlRisk(SmsRequest re) {
        boolean isSuccess = false;
        if (AntiharassApplication.getContext() != null && re != null) {
            if (re.cacheable) {
                if (SdkVersion.isPreJellyBeanMr2())
                    isSuccess = checkUrlLocal(re);
                else
                    checkUrlLocal(re);
            }
        }
        return isSuccess;
    }

    public static boolean isAntiharassEnabled() {
        return AntiharassSettings.isSmsBlockEnabled();
    }

    public static boolean isBlockEnabled() {
        return AntiharassSettings.isSmsFirewallSwitch();
    }


    /**
     * Runs only when isInfoLogEnabled() is true. Rule fields log as 0 when there is no rule.
     */
    private static void logMatchResult(InterceptResult realResult) {
        if (AntiharassLogger.isInfoLogEnabled()) {
            int groupId = 0;
            int ruleId = 0;
            int ruleType = 0;
            Rule rule = realResult.rule;
            if (rule != null) {
                groupId = rule.getGroupId();
                ruleId = rule.getRuleId();
                ruleType = rule.getType();
            }
            String msg = "message result：" + realResult.getCheckType() + "\t"
                    + "groupId：" + groupId + "\t"
                    + "ruleId：" + ruleId + "\t"
                    + "ruleType：" + ruleType + "";
            AntiharassLogger.logInfo(TAG, msg);
        }
    }
}
