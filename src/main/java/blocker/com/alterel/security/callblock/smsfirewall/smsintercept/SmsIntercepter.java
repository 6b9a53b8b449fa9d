/*
 * Decides whether an incoming SMS is passed or blocked by running it through a fixed chain of
 * checks and mapping the outcome to a check-result code. intercept rejects empty messages first.
 * Unless the message is silent or the feature is off, it then tries white rules, black rules, a
 * length test and a linear classifier in that order, stopping at the first stage that yields a
 * result; most stages can be overridden by a risky-URL check. That URL check uses a cached cloud
 * verdict for the same body if it is under ten seconds old; otherwise it asks a cloud checker,
 * whose callback refreshes the cache. checkMsgResult and checkMsgResultLocal wrap intercept, while
 * checkUserCustomRule applies user rules per sender.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept;

import de.bwaldvogel.liblinear.Feature;
import de.bwaldvogel.liblinear.Linear;
import de.bwaldvogel.liblinear.Model;

import android.text.TextUtils;
import android.util.Log;
import android.util.Singleton;

import blocker.com.alterel.security.callblock.CallBlocker;
import blocker.com.alterel.security.callblock.base.MessageQueryReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.com.alterel.security.callblock.smsfirewall.SmsDataExchangeBridge;
import blocker.com.alterel.security.callblock.smsfirewall.SmsInterceptReporter;
import blocker.com.alterel.security.callblock.smsfirewall.check.KeywordScorer;
import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;
import blocker.com.alterel.security.callblock.smsfirewall.report.MessageDetailReport;
import blocker.com.alterel.security.callblock.smsfirewall.report.MessageIdentifyTimesReport;
import blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.utils.StringUtils;
import blocker.com.alterel.security.callblock.smsfirewall.util.SdkVersion;
import blocker.com.alterel.security.callblock.smsfirewall.util.SmsPermissionChecker;
import blocker.com.alterel.security.callblock.smsfirewall.util.VerificationCodeParser;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules.ICloudCheckUrl;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules.IUserCustomRule;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules.SmsBlackRulesFilter;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules.SmsFilterRule;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules.SmsWhiteRulesFilter;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.utils.UnsubscribeSmsUtil;
import blocker.com.alterel.security.callblock.utils.DebugMode;
import blocker.com.alterel.security.callblock.utils.InfoCUtils;
import blocker.com.alterel.security.callblock.utils.RubbishSmsUtil;
import blocker.com.alterel.security.util.NetworkUtil;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassConfig;

public class SmsIntercepter {
    private final static String logTag = SmsIntercepter.class.getSimpleName();
    /**
     * One shared instance is created lazily on the first getInstance call; the constructor is
     * package-private, so code in this package can still create more.
     */
    private static Singleton<SmsIntercepter> instanceSingleton = new Singleton<SmsIntercepter>() {
        @Override
        protected SmsIntercepter create() {
            return createSmsIntercepter();
        }

        protected SmsIntercepter createSmsIntercepter() {
            return new SmsIntercepter();
        }
    };

    private SmsWhiteRulesFilter whiteRulesFilter;
    private SmsBlackRulesFilter blackRulesFilter;
    private KeywordScorer smsSvm;
    private SmsFilterRule smsFilterRule;
    /**
     * Holds only the most recent cloud verdict; checkRiskUrlLocal reads it and the cloud callback
     * writes it through updateCloudMsgResult.
     */
    private CloudMsgResult cloudMsgResult;

    private final String httpPrefix = "http://";

    /**
     * classifySms returns typeOne or typeTwo when the classifier predicts -1.0, and 3 when there
     * is no usable prediction.
     */
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;
    private final int typeFour = 4;

     /**
      * Shared between checkUrlCloud and its callback: the start time is set just before the cloud
      * request, and riskUrlFlag is reset on every call and then set by the callback.
      */
     long urlCheckStartMillis;
     long urlCheckDurationMillis ;
     boolean riskUrlFlag = false;

    public static SmsIntercepter getInstance() {
        return instanceSingleton.get();
    }

    SmsIntercepter() {
        cloudMsgResult = new CloudMsgResult(this);
        whiteRulesFilter = new SmsWhiteRulesFilter();
        blackRulesFilter = new SmsBlackRulesFilter();
        smsSvm = new KeywordScorer();
        smsFilterRule = new SmsFilterRule();
    }

    /**
     * Reloads when rules are enabled, or when no group rules are held yet; checkBlackRules calls
     * this before every match, so rule files are re-read per message while enabled.
     */
    public synchronized void refreshBlackRules() {
        if (null != blackRulesFilter) {
            if (blackRulesFilter.isRulesEnabled() || !blackRulesFilter.hasGroupRules()) {//防止第一次读出来的是空值
                blackRulesFilter.loadBlackRules();
            }
        }
    }

    public synchronized void refreshWhiteRules() {
        if (null != whiteRulesFilter) {
            if (whiteRulesFilter.isRulesEnabled() || !whiteRulesFilter.hasGroupRules()) {//防止第一次读出来的是空值
                whiteRulesFilter.loadWhiteRules();
            }
        }
    }

    /**
     * Reloads the keyword dictionary and model from the rule-file paths when the scorer reports it
     * is unloaded or not loaded; clear runs first so the reload starts from an empty scorer.
     */
    public synchronized void refreshSvm() {
        if (null != smsSvm) {
            if (smsSvm.isUnloaded() || !smsSvm.isLoaded()) {
                smsSvm.clear();
                smsSvm.load(RuleFileManager.getDicKeyPath(), RuleFileManager.getTmsModelPath());
            }
        }
    }

    public void setSvmEnabled(boolean isEnabled) {
        if (null != smsSvm) {
            // Only a reload can be requested; the next refreshSvm loads again.
            if (isEnabled) {
                smsSvm.reset();
            }
        }
    }

    public void setWhiteRulesEnabled(boolean isEnabled) {
        if (null != whiteRulesFilter) {
            whiteRulesFilter.setRulesEnabled(isEnabled);
        }
    }

    public void setBlackRulesEnabled(boolean isEnabled) {
        if (null != blackRulesFilter) {
            blackRulesFilter.setRulesEnabled(isEnabled);
        }
    }

    /**
     * Runs under the instance lock. When there is no cloud checker, or the body contains no URL,
     * it returns false without a request. The value returned is riskUrlFlag at the moment of
     * return, so it is true only if the callback has already run and flagged the URL. If the
     * callback runs later, its verdict reaches the caller only through the cache and
     * onRiskUrlConfirmed.
     */
    public synchronized boolean checkUrlCloud(final SmsInterceptMessage message) {
        DebugMode.log(logTag, "[checkUrlSuccess]");
        riskUrlFlag = false;

        ICloudCheckUrl cloudCheckUrl = SmsDataExchangeBridge.getInstance().getCloudCheckUrl();
        if (null != cloudCheckUrl) {
            String url = SmsPermissionChecker.extractUrl(message.body);
            if (!TextUtils.isEmpty(url)) {
                url = addHttpPrefix(url);
                urlCheckStartMillis = System.currentTimeMillis();
                cloudCheckUrl.checkUrl(url, new Runnable() {
                    public void run() {
                        urlCheckDurationMillis = System.currentTimeMillis() - urlCheckStartMillis;
                        // States 1 and 2 mark the URL risky; 0, -1 and -2 do not. Each state is
                        // sent as a detail report and as a query report with the elapsed time. Any
                        // other state sends no report and leaves riskUrlFlag unchanged.
                        switch (SmsDataExchangeBridge.getInstance().getCloudCheckUrlState().getCheckUrlState()) {
                            case 0:
                                MessageDetailReport.send(message.sender, message.body, (byte) 8, (byte) 2, (byte) 0);
                                reportUrlQuery(0, urlCheckDurationMillis);
                                riskUrlFlag = false;
                                break;
                            case 1:
                                MessageDetailReport.send(message.sender, message.body, (byte) 9, (byte) 2, (byte) 0);
                                reportUrlQuery(1, urlCheckDurationMillis);
                                riskUrlFlag = true;
                                break;
                            case 2:
                                MessageDetailReport.send(message.sender, message.body, (byte) 9, (byte) 2, (byte) 0);
                                reportUrlQuery(2, urlCheckDurationMillis);
                                riskUrlFlag = true;
                                break;
                            case -1:
                                MessageDetailReport.send(message.sender, message.body, (byte) 8, (byte) 2, (byte) 0);
                                reportUrlQuery(-1, urlCheckDurationMillis);
                                riskUrlFlag = false;
                                break;
                            case -2:
                                MessageDetailReport.send(message.sender, message.body, (byte) 8, (byte) 2, (byte) 0);
                                reportUrlQuery(-2, urlCheckDurationMillis);
                                riskUrlFlag = false;
                                break;
                        }
                        // The verdict is cached under the full message body, not the URL, because
                        // checkRiskUrlLocal compares against the body.
                        updateCloudMsgResult(message.body, riskUrlFlag);

                        if (riskUrlFlag) {
                            onRiskUrlConfirmed(message);
                        }
                    }
                });
            }
        }

        return riskUrlFlag;
    }

    /**
     * From Jelly Bean MR2 on, the message is saved as rubbish SMS and reported as intercepted with
     * check code 2. On earlier levels it is neither saved nor reported. The notification callback
     * runs on every level.
     */
    final void onRiskUrlConfirmed(SmsInterceptMessage message) {
        DebugMode.log(logTag, "[checkUrlSuccess]:isRiskUrlSuccess");
        if (!SdkVersion.isPreJellyBeanMr2()) {
            RubbishSmsUtil.saveReceivedSms(AntiharassApplication.getContext(), 2, -1, message.sender, message.body, -1L);
            SmsInterceptReporter.handleInterceptResult(message.sender, message.body, new MsgCheckResult(2), true, message.waitForCallback);
        }
        runNotification(message.callback);
    }

    private void runNotification(Runnable notification) {
        if (null!=notification) {
            DebugMode.log(logTag, "[delNotification]:run");
            notification.run();
        }
    }

    private String addHttpPrefix(String url) {
        if (url.indexOf(httpPrefix) == -1 && url.indexOf("https://") == -1)
            url = httpPrefix + url;
        return url;
    }

    private void reportUrlQuery(int result, long costTime) {
        // The state is narrowed to a byte, which holds the values -2 to 2 passed in here, and the
        // elapsed milliseconds are narrowed to an int.
        InfoCUtils.report(new MessageQueryReport((byte)result,(int) costTime));
    }

    /**
     * Each stage returns null to hand the message on. Silent messages, or a disabled feature, go
     * straight to the final URL check. If no stage decides, the result is code 7 when the URL
     * check finds risk; otherwise the stage-4 timing is reported and the result is code 1. A
     * message that falls through the classifier stage triggers the URL check twice, once in
     * checkByClassifier and once here.
     */
    public InterceptResult intercept(SmsInterceptMessage message) {
        InterceptResult interceptResult = null;
        long start = System.currentTimeMillis();

        interceptResult = checkEmptyMessage(message);
        if (interceptResult != null) {
            return interceptResult;
        }

        // isSilent may have been set by checkUserCustomRule for a non-contact sender, which skips
        // all four rule stages.
        if (!message.isSilent && isFeatureEnabled()) {
            interceptResult = checkWhiteRules(message);
            if (interceptResult != null) {
                return interceptResult;
            }
            interceptResult = checkBlackRules(message);
            if (interceptResult != null) {
                return interceptResult;
            }
            interceptResult = checkShortMessage(message);
            if (interceptResult != null) {
                return interceptResult;
            }
            interceptResult = checkByClassifier(message);
            if (interceptResult != null) {
                return interceptResult;
            }
        }
        if (checkNetworkRisk(message)) {
            interceptResult = new InterceptResult(7);
        } else {
            reportIdentifyTimes((byte) 4, System.currentTimeMillis() - start, message.waitForCallback);
            interceptResult = new InterceptResult(1);
        }
        return interceptResult;
    }

    private InterceptResult checkEmptyMessage(SmsInterceptMessage message) {
        InterceptResult interceptResult = null;
        // A null or empty sender or body ends the chain with code 6 and no rule, before any rule
        // file or network access.
        if (TextUtils.isEmpty(message.sender) || TextUtils.isEmpty(message.body)) {
            interceptResult = new InterceptResult(6, null);
        }
        return interceptResult;
    }

    private InterceptResult checkByClassifier(SmsInterceptMessage message) {
        InterceptResult interceptResult = null;
        long start = System.currentTimeMillis();
        // classifySms returns 1, 2 or 3: a prediction of -1.0 gives 2 for a mostly-digit body and
        // 1 otherwise, and anything else gives 3.
        int classifyResult = classifySms(message.body);    //如果无法识别 就交给classifier

        // Code 2 becomes 7 or 5 depending on the URL check. Code 1 becomes 4 with no URL check.
        // Code 3 runs the URL check and returns 7 if the URL is risky; otherwise it reports
        // stage-3 timing and returns null.
        if (classifyResult == typeTwo) {
            if (checkNetworkRisk(message)) {
                interceptResult = new InterceptResult(7);
            } else {
                interceptResult = new InterceptResult(5);
            }
        } else if (classifyResult == typeOne) {
            interceptResult = new InterceptResult(4);
        } else {
            if (checkNetworkRisk(message)) {
                interceptResult = new InterceptResult(7);
            } else {
                reportIdentifyTimes((byte) 3, System.currentTimeMillis() - start, message.waitForCallback);
            }
        }
        return interceptResult;
    }

    private InterceptResult checkShortMessage(SmsInterceptMessage message) {
        InterceptResult interceptResult = null;

        // Bodies of 50 characters or fewer never reach the classifier. For example, a 50-character
        // body yields 3 (or 7 if its URL is risky), while a 51-character body moves on to
        // checkByClassifier.
        int minLength = 50;
        if (message.body.length() <= minLength) {
            if (checkNetworkRisk(message)) {
                interceptResult = new InterceptResult(7);
            } else {
                interceptResult = new InterceptResult(3);
            }
        }
        return interceptResult;
    }

    private InterceptResult checkBlackRules(SmsInterceptMessage message) {
        InterceptResult interceptResult = null;
        long start = System.currentTimeMillis();
        refreshBlackRules();    //每次识别规则都将规则刷新

        // The match result carries a matched flag and the matching rule; a match yields code 2
        // with that rule, and no URL check is made.
        SmsFilterRule.SmsMatchResult result = smsFilterRule.matchBlack(blackRulesFilter, message.sender, message.body);
        if (result.matched) {
            interceptResult = new InterceptResult(2, result.matchedRule);
        } else {
            reportIdentifyTimes((byte) 2, System.currentTimeMillis() - start, message.waitForCallback);
        }
        return interceptResult;
    }

    private InterceptResult checkWhiteRules(SmsInterceptMessage message) {
        InterceptResult interceptResult = null;
        long start = System.currentTimeMillis();
        refreshWhiteRules();    //每次识别规则都将规则刷新

        // A white-rule match is still subject to the URL check: a risky URL overrides the white
        // listing with code 7; otherwise the result is code 1 with the rule.
        SmsFilterRule.SmsMatchResult result = smsFilterRule.matchWhite(whiteRulesFilter, message.sender, message.body);
        if (result.matched) {
            if (checkNetworkRisk(message)) {
                interceptResult = new InterceptResult(7);
            } else {
                interceptResult = new InterceptResult(1, result.matchedRule);
            }
        } else {
            reportIdentifyTimes((byte) 1, System.currentTimeMillis() - start, message.waitForCallback);
        }
        return interceptResult;
    }

    /**
     * No record is saved when the message waits for a callback. The method byte is 1 for white
     * rules, 2 for black rules, 3 for the classifier and 4 for the end of the chain.
     */
    private void reportIdentifyTimes(byte method, long costTime, boolean ignoreReport) {
        if (ignoreReport) {
            return;
        }
        MessageIdentifyTimesReport report = new MessageIdentifyTimesReport();
        report.smsType = method;
        report.costTime = (int) costTime;
        CallRecordReporter.saveCallRecord(report, false);
    }

    /**
     * Refreshes the model before each prediction. It predicts only when both the model and a
     * non-empty feature vector exist. A thrown prediction leaves ret at 0.0, so that case also
     * falls through to 3. Only an exact -1.0 prediction counts as a hit.
     */
    private int classifySms(String body) {
        refreshSvm();
        Model dProblem = smsSvm.getModel();
        Feature[] xVector = smsSvm.computeVector(body);
        if (dProblem != null && xVector != null && xVector.length > 0) {
            double ret = 0.0D;

            try {
                ret = Linear.predict(dProblem, xVector);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (Double.compare(ret, -1.0D) == 0) {
                return smsFilterRule.isMostlyDigits(body) ? 2 : 1;
            }
        }
        return 3;
    }

    private boolean checkRiskUrl(SmsInterceptMessage message) {
        boolean riskUrl = false;
        // Without network this returns false and makes no check. A local result of 0 goes to the
        // cloud, 1 runs the notification callback and returns true, and 2 returns false.
        if (NetworkUtil.isNetworkAvailable(AntiharassApplication.getContext())) {
            int ret = checkRiskUrlLocal(message.body);
            if (ret == 0) {
                //本地没有 去查询云
                riskUrl = checkUrlCloud(message);
            } else {
                riskUrl = (ret == 1) ? true : false;
                if (riskUrl) {
                    DebugMode.log(logTag, "[checkUrlResult]:isRiskUrl");
                    runNotification(message.callback);
                }
            }
        }
        return riskUrl;
    }

    // 0: 本地无有效结果, 1: 风险, 2: 非风险
    private synchronized int checkRiskUrlLocal(String body) {
        // A cache hit needs a timestamp within 10 000 ms of now, either side, and an identical
        // body. For example, a verdict cached 4 s ago for the same body returns 1 or 2, while one
        // from 12 s ago returns 0. The initial timestamp of 0 always misses.
        DebugMode.log(logTag, "[isRiskUrlSuccessLocal]");
        int isRiskLocal = 0;
        if (null == cloudMsgResult) {
            return isRiskLocal;
        }

        DebugMode.log(logTag, "[isRiskUrlSuccessLocal]" + "isTimeOut:" + (Math.abs(cloudMsgResult.timestamp - System.currentTimeMillis()) >= (10 * 1000)));
        if (Math.abs(cloudMsgResult.timestamp - System.currentTimeMillis()) >= (10 * 1000) || !body.equals(cloudMsgResult.url)) {
            return isRiskLocal;
        }
        if (!cloudMsgResult.riskUrl) {
            isRiskLocal = 2;
        } else {
            isRiskLocal = 1;
        }
        return isRiskLocal;
    }

    /**
     * All three fields are overwritten together, so only the last verdict is kept.
     */
    private void updateCloudMsgResult(String body, boolean riskUrl) {
        if (null == cloudMsgResult) {
            cloudMsgResult = new CloudMsgResult(this);
        }
        cloudMsgResult.url = body;
        cloudMsgResult.riskUrl = riskUrl;
        cloudMsgResult.timestamp = System.currentTimeMillis();
    }

    public boolean isReady() {
        // True only when both rule sets hold group rules and the classifier model is loaded; both
        // check entry points use this to decide whether to ensure the rule files.
        return blackRulesFilter.hasGroupRules() && whiteRulesFilter.hasGroupRules() && smsSvm.isLoaded();
    }

    public static boolean isPassResult(int code) {
        // Codes 0, 4 and 6 count as passing; any other code does not.
        return code == 0 || code == 4 || code == 6;
    }

    /**
     * Runs under the instance lock, after ensuring the rule files exist. The black/white list
     * helper decides first; its result is returned as-is, and stored rubbish SMS is deleted by id
     * unless its code is 4. Otherwise the intercept result is mapped: group-two black rule gives
     * 1, group-one gives 2, classifier spam gives 1, and a risky URL gives 2. Anything else,
     * including a black match with neither group, goes to the unsubscribe check and then to code
     * 0.
     */
    public synchronized MsgCheckResult checkMsgResult(SmsInterceptMessage message) {
        if (DebugMode.enabled) {
            // In debug mode, logs a stack trace to show the caller.
            Log.d("V9Windows", "SmsIntercepter checkMsgResult called", new Exception());
        }

        if (!isReady()) {
            RuleFileManager.ensureRules(AntiharassApplication.getContext());
        }

        if (null == blackWhiteListHelper) {
            // The helper is created lazily on the first call; the field is declared near the end
            // of the class.
            blackWhiteListHelper = new CheckBlackWhiteListHelper();
        }

        MsgCheckResult filterResult = blackWhiteListHelper.checkMessage(message);
        if (null != filterResult) {
            if (filterResult.code != 4) {
                deleteRubbishSmsById(message);
            }
            return filterResult;
        }
        InterceptResult interceptResult = intercept(message);

        InterceptResult result;
        // Deletion runs before the mapping, whenever the result has a group rule, is classifier
        // spam or is a risky URL.
        reportIfIntercepted(message, interceptResult);
        if (interceptResult.isBlackRuleMatch()) {
            result = interceptResult;
            if (interceptResult.hasGroupTwoRule()) {
                return new MsgCheckResult(1, result);
            }
            if (interceptResult.hasGroupOneRule()) {
                return new MsgCheckResult(2, result);
            }
        } else if (interceptResult.isClassifierSpam()) {
            return new MsgCheckResult(1, interceptResult);
        } else if (interceptResult.isRiskyUrl()) {
            return new MsgCheckResult(2, interceptResult);
        }
        filterResult = checkUnsubscribe(message);
        if (null != filterResult) {
            return filterResult;
        }

        return new MsgCheckResult(0, interceptResult);
    }

    /**
     * Uses the same mapping as checkMsgResult, but without the list helper, SMS deletion, the
     * unsubscribe check or the instance lock.
     */
    public MsgCheckResult checkMsgResultLocal(SmsInterceptMessage message) {

        if (!isReady()) {
            RuleFileManager.ensureRules(AntiharassApplication.getContext());
        }

        InterceptResult interceptResult = intercept(message);

        InterceptResult result;
        if (interceptResult.isBlackRuleMatch()) {
            result = interceptResult;
            if (interceptResult.hasGroupTwoRule()) {
                return new MsgCheckResult(1, result);
            }
            if (interceptResult.hasGroupOneRule()) {
                return new MsgCheckResult(2, result);
            }
        } else if (interceptResult.isClassifierSpam()) {
            return new MsgCheckResult(1, interceptResult);
        } else if (interceptResult.isRiskyUrl()) {
            return new MsgCheckResult(2, interceptResult);
        }

        return new MsgCheckResult(0, interceptResult);
    }

    private void reportIfIntercepted(SmsInterceptMessage message, InterceptResult interceptResult) {
        if (interceptResult.hasGroupTwoRule() || interceptResult.hasGroupOneRule() || interceptResult.isClassifierSpam() || interceptResult.isRiskyUrl()) {
            deleteRubbishSmsById(message);
        }
    }

    private MsgCheckResult checkUnsubscribe(SmsInterceptMessage message) {
        // A non-empty company name yields code 6 carrying the name; an empty name returns null and
        // leaves the caller's default in place.
        String companyName = UnsubscribeSmsUtil.getCompanyName(message.body, message.sender);
        if (!companyName.equals("")) {
            return new MsgCheckResult(6, companyName);
        }
        return null;
    }

    /**
     * Returns null when no user rule provider is registered. For a message waiting for a callback,
     * rules apply only if the sender's normalized number is a contact; a non-contact is also
     * marked silent, so a later intercept skips its rule stages. The text path needs a rule value
     * for the company or sender and enabled rules; every other case takes the flag path.
     */
    public MsgCheckResult checkUserCustomRule(SmsInterceptMessage message) {
        IUserCustomRule interceptSenderRule = SmsDataExchangeBridge.getInstance().getUserCustomRule();
        if (null == interceptSenderRule) {
            return null;
        }

        boolean enabled = true;
        if (message.waitForCallback) {
            boolean hasContact = StringUtils.isContact(VerificationCodeParser.normalizeNumber(message.sender));
            enabled = hasContact;
            message.isSilent = !hasContact;
        }

        String companyName = UnsubscribeSmsUtil.getCompanyName(message.body, message.sender);
        if (interceptSenderRule.hasRuleValue(companyName, message.sender) && enabled) {
            return checkUserRuleByText(interceptSenderRule, message, companyName);
        } else {
            return checkUserRuleByFlag(interceptSenderRule, message, enabled);
        }
    }

    /**
     * Adding a rule for the company runs unsubscribe handling and returns 5; otherwise an existing
     * company rule match returns 4. An empty company name returns null.
     */
    private MsgCheckResult checkUserRuleByText(IUserCustomRule interceptSenderRule, SmsInterceptMessage message, String companyName) {
        MsgCheckResult result = null;
        if (!TextUtils.isEmpty(companyName)) {
            if (interceptSenderRule.addRule(companyName, message.sender)) {
                handleUnsubscribeSms(message);
                result = new MsgCheckResult(5);
            } else if (interceptSenderRule.isRuleMatched(companyName)) {
                result = new MsgCheckResult(4);
            }
        }
        return result;
    }

    /**
     * A successful removeRule leads to the URL check and returns 2 wrapping code 7, or 4.
     * Otherwise a successful addRule returns 3. If neither succeeds, the result is null.
     */
    private MsgCheckResult checkUserRuleByFlag(IUserCustomRule interceptSenderRule, SmsInterceptMessage message, boolean enabled) {
        MsgCheckResult result = null;
        if (interceptSenderRule.removeRule(message.sender, enabled)) {
            if (checkNetworkRisk(message)) {
                result = new MsgCheckResult(2, new InterceptResult(7));
            } else {
                result = new MsgCheckResult(4);
            }
        } else if (interceptSenderRule.addRule(message.sender, enabled)) {
            result = new MsgCheckResult(3);
        }
        return result;
    }

    /**
     * When deletion is enabled, deletes all rubbish SMS from the sender, but only for a company on
     * the unsubscribed list.
     */
    private void handleUnsubscribeSms(SmsInterceptMessage message) {
        String companyName = UnsubscribeSmsUtil.getCompanyName(message.body, message.sender);
        if (!TextUtils.isEmpty(companyName)) {
            if (AntiharassConfig.isUnsubscribedCompany(companyName)) {
                deleteRubbishSms(message);
            }
        }
    }

    private void deleteRubbishSms(SmsInterceptMessage message) {
        if (AntiharassConfig.isDeleteRubbishSmsEnabled()) {
            RubbishSmsUtil.deleteByNumber(CallBlocker.getAppContext(), message.sender);
        }
    }
    /**
     * Runs only when deletion is enabled and the message has a simSlot above -1, which is passed
     * as the id to delete.
     */
    private void deleteRubbishSmsById(SmsInterceptMessage message) {
        if (AntiharassConfig.isDeleteRubbishSmsEnabled()) {
            if (message!=null && message.simSlot>-1) {
                RubbishSmsUtil.deleteById(CallBlocker.getAppContext(), message.simSlot);
            }
        }
    }

    private boolean checkNetworkRisk(SmsInterceptMessage message) {
        // Returns false when there is no application context, no message, or notifications are off
        // for the message.
        if (((AntiharassApplication.getContext() == null) || message == null || !message.notifyEnabled)) {
            return false;
        }

        // The check always runs. Before Jelly Bean MR2 its result is returned. From MR2 on it
        // returns false, and a risky URL is acted on only through the notification callback or
        // onRiskUrlConfirmed.
        boolean ret = false;
        if (SdkVersion.isPreJellyBeanMr2()) {
            ret = checkRiskUrl(message);
        } else {
            // 只做检查, 不使用返回结果
            checkRiskUrl(message);
        }
        return ret;
    }

    public static boolean isFeatureEnabled() {
        // Debug mode forces the feature on regardless of configuration.
        return DebugMode.enabled ? true : AntiharassConfig.isSmsInterceptEnabled();
    }

    public static boolean isCloudFeatureEnabled() {
        return AntiharassConfig.isCloudCheckEnabled();
    }

    private blocker.com.alterel.security.callblock.smsfirewall.smsintercept.CheckBlackWhiteListHelper blackWhiteListHelper;

    //短信中云查单条短信的结果类（异步云查短信），应对云查短信结果在拦截时缺席的情况
    static class CloudMsgResult{
        final SmsIntercepter intercepter;
        //短信内容 用于确认短信
        String url;
        //改短信是否为风险短信
        boolean riskUrl;
        //云查时间 用于和接受短信的时间进行间隔时间查询 在一定时间内有效
        long timestamp;
        /**
         * Starts with an empty body and a zero timestamp, so the first local lookup misses the
         * ten-second window and goes to the cloud.
         */
        CloudMsgResult(SmsIntercepter intercepter) {
            this.intercepter = intercepter;
            this.url = "";
            this.riskUrl = false;
            this.timestamp = 0;
        }
    }
}
