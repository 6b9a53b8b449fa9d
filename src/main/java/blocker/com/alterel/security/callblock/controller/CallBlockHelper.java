/*
 * Static helpers used while an incoming call is screened: they decide whether to end a call, sort
 * callers into spam categories, look up or rebuild caller info, and pass results to a CallHandler.
 * The blocking paths (blockCall, hangUpCall, blockAndLog) share shouldBlock, write the number to
 * the handler's text sink, report to TelFirewallStats and save a CallItemInfo through
 * CallLogDataStore with a mark value. shouldInterceptSpam assigns spamLevel and depends on the
 * static enabled flag, which RingingCallHandler sets. blockAndLog later turns that spamLevel into
 * a report reason. The dispatch methods adjust mode values before handing caller info to the
 * handler.
 */
package blocker.com.alterel.security.callblock.controller;

import android.content.Context;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallBlockManager;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.config.CallRules;
import blocker.com.alterel.security.callblock.config.CallerNameResolver;
import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.listener.CallHandler;
import blocker.com.alterel.security.callblock.smsfirewall.SmsSessionState;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.callblock.telfirewall.keywords.SpamKeywords;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.callblock.ui.telfirewall.NumberClassifier;
import blocker.com.alterel.security.log.NetworkUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.smsblock.CallFlags;

public final class CallBlockHelper
{
    /**
     * Gate for shouldInterceptSpam: no spam category is intercepted while this is false. It starts
     * false and is switched on through setEnabled, which RingingCallHandler calls on each ringing
     * call's worker thread.
     */
    private static boolean enabled;
    
    static {
        CallBlockHelper.enabled = false;
    }
    
    /**
     * Reflects the setting for auto-intercepting calls from non-contacts.
     */
    public static boolean isProtectionOn() {
        return AntiharassSettings.isAutoInterceptNonContactCall();
    }
    
    /**
     * Ends the call through shouldBlock, logs it in the block log and records it with mark 3.
     */
    public static boolean blockCall(final CallHandler callHandler, final Context context, final String number) {
        final boolean shouldBlock = shouldBlock(callHandler, context);
        if (shouldBlock) {
            callHandler.getTextSink().write(number);
            // Mark 3 does not set isBlocked, so an existing log entry keeps whatever isBlocked
            // value it already had.
            recordCallItem(number, 3);
            TelFirewallStats.reportAutoInterception((byte)5, number, (byte)0);
        }
        return shouldBlock;
    }
    
    public static boolean hangUpCall(final CallHandler callHandler, final Context context, final String number) {
        final boolean shouldBlock = shouldBlock(callHandler, context);
        if (shouldBlock) {
            callHandler.getTextSink().write(number);
            // Mark 2 is the only mark for which recordCallItem also sets isBlocked to true. Report
            // code 3 tells this path apart from blockCall's code 5.
            recordCallItem(number, 2);
            TelFirewallStats.reportAutoInterception((byte)3, number, (byte)0);
        }
        return shouldBlock;
    }
    
    /**
     * Returns true without consulting CallRules when the handler's flag source is enabled.
     * Otherwise, including for a null handler, the result of CallRules.endCall decides, so endCall
     * runs only when that flag is off.
     */
    private static boolean shouldBlock(final CallHandler callHandler, final Context context) {
        boolean flagSet;
        if (callHandler == null) {
            flagSet = false;
        }
        else {
            flagSet = callHandler.getFlagSource().isEnabled();
        }
        final boolean alreadyFlagged = flagSet;
        return alreadyFlagged || CallRules.endCall(context);
    }
    
    /**
     * Reuses the entry that getCallByNumber returns for the number, or creates one when there is
     * none, so repeated blocks of one number rewrite the mark on that entry.
     */
    private static void recordCallItem(final String number, final int markAutoIntercept) {
        CallLogDataStore.getInstance();
        CallItemInfo callItemInfo;
        if ((callItemInfo = CallLogDataStore.getCallByNumber(number)) == null) {
            callItemInfo = new CallItemInfo();
        }
        callItemInfo.number = number;
        callItemInfo.markAutoIntercept = markAutoIntercept;
        // Only the hang-up mark (2) sets isBlocked. Any other mark leaves the stored value, which
        // stays true if an earlier hang-up set it.
        if (markAutoIntercept == 2) {
            callItemInfo.isBlocked = true;
        }
        CallLogDataStore.getInstance();
        CallLogDataStore.saveCall(callItemInfo);
    }
    
    public static boolean isBlankNumber(final String number) {
        return TextUtils.isEmpty(number);
    }
    
    /**
     * The result is only the network availability that NetworkUtils reports for this context; no
     * block setting is checked.
     */
    public static boolean isCallBlockEnabled(final Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
    
    public static CallerInfo lookupCallerInfo(final Context context, final String number) {
        return CallerLookup2.queryCallerName(context, number);
    }
    
    /**
     * True only for non-null info whose isKnownContact flag is set; null yields false.
     */
    public static boolean isBlocked(final CallerInfo callerInfo) {
        return callerInfo != null && callerInfo.isKnownContact;
    }
    
    public static void setEnabled(final boolean enabled) {
        CallBlockHelper.enabled = enabled;
    }
    
    public static boolean isCallBlockReady() {
        return CallBlockManager.getInstance().isAllowed();
    }
    
    /**
     * Short-circuits in the order special code, service code, premium prefix. handleFirewallMatch
     * applies the same three tests with the same precedence.
     */
    public static boolean isInFirewallList(final String number) {
        return NumberClassifier.isSpecialCode(number) || NumberClassifier.isServiceCode(number) || NumberClassifier.isPremiumPrefix(number);
    }
    
    /**
     * Returns false only when none of the three classifiers match. Any match returns true, even
     * when callHandler is null and nothing is dispatched.
     */
    public static boolean handleFirewallMatch(final CallHandler callHandler, final String number, final int mode) {
        final boolean specialCode = NumberClassifier.isSpecialCode(number);
        final boolean serviceCode = NumberClassifier.isServiceCode(number);
        final boolean premiumPrefix = NumberClassifier.isPremiumPrefix(number);
        if (!specialCode && !serviceCode && !premiumPrefix) {
            return false;
        }
        final CallerInfo callerInfo = CallerInfo.builder().setNumber(number).build();
        // Precedence runs special, then service, then premium, so a number matching several
        // classifiers gets the special-code label. Location and yellowPageName always receive the
        // same fixed label.
        if (specialCode) {
            callerInfo.location = "\u5bb6\u5ead\u77ed\u53f7";
            callerInfo.yellowPageName = "\u5bb6\u5ead\u77ed\u53f7";
        }
        else if (serviceCode) {
            callerInfo.location = "\u4eb2\u60c5\u77ed\u53f7";
            callerInfo.yellowPageName = "\u4eb2\u60c5\u77ed\u53f7";
        }
        else {
            callerInfo.location = "\u96c6\u56e2\u77ed\u53f7";
            callerInfo.yellowPageName = "\u96c6\u56e2\u77ed\u53f7";
        }
        final String resolveNameFromTags = CallerNameResolver.resolveNameFromTags(callerInfo);
        final String pickDisplayName = CallerNameResolver.pickDisplayName(callerInfo);
        // A tag-derived name gives 5, otherwise a display name gives 3, otherwise a
        // caller-supplied 5 is kept and anything else becomes 6. Example: mode 1 with both names
        // empty yields 6, while mode 5 with both empty yields 5.
        int resolvedMode;
        if (!TextUtils.isEmpty(resolveNameFromTags)) {
            resolvedMode = 5;
        }
        else if (!TextUtils.isEmpty(pickDisplayName)) {
            resolvedMode = 3;
        }
        else if (mode == 5) {
            resolvedMode = mode;
        }
        else {
            resolvedMode = 6;
        }
        if (callHandler != null) {
            callHandler.handleCallerInfo(callerInfo, resolvedMode);
        }
        return true;
    }
    
    public static boolean hasTag(final CallerInfo callerInfo) {
        return callerInfo != null && !TextUtils.isEmpty(callerInfo.userTagName);
    }
    
    // Uses the online lookup when a network is available, otherwise the offline one.
    public static CallerInfo queryCaller(final String number) {
        CallerInfo callerInfo;
        if (!NetworkUtils.isNetworkAvailable(AntiharassApplication.getContext())) {
            callerInfo = CallerLookup.refreshCallerInfo(number);
        }
        else {
            callerInfo = CallerLookup.getCallerInfo(number);
        }
        // Both branches of the conditional yield callerInfo, so a null lookup result is simply
        // returned as null.
        return callerInfo == null ? null : callerInfo;
    }
    
    /**
     * Returns false only for null info. A non-empty user tag forces mode to 5 and a non-empty
     * location forces displayMode to 2, overriding the arguments before the handler sees them.
     * Example: mode 3 for a tagged caller is passed on as 5.
     */
    public static boolean dispatchCallerInfo(final CallHandler callHandler, final CallerInfo callerInfo, int mode, int displayMode) {
        if (callerInfo == null) {
            return false;
        }
        if (!TextUtils.isEmpty(callerInfo.userTagName)) {
            mode = 5;
        }
        if (!TextUtils.isEmpty(callerInfo.location)) {
            displayMode = 2;
        }
        if (callHandler != null) {
            callHandler.handleCallerAction(callerInfo, mode, displayMode);
        }
        return true;
    }
    
    /**
     * Always returns true, even when callHandler is null and markCaller is not called.
     */
    public static boolean dispatchCallerInfoUpdate(final CallHandler callHandler, final CallerInfo callerInfo, final int mode, final int displayMode) {
        if (callHandler != null) {
            callHandler.markCaller(callerInfo, mode, displayMode);
        }
        return true;
    }
    
    // Classifies the caller by its tag, yellow page name or label and tells whether
    // that spam category is set to be intercepted; otherwise the intercept mark is cleared.
    public static boolean shouldInterceptSpam(final CallerInfo callerInfo) {
        // callerInfo must be non-null, since its fields are read without a check.
        boolean intercept = false;
        String name = "";
        // The name is taken from the user tag first, then the yellow page name, then the cloud
        // tag. If all three are empty, no category is chosen.
        if (!TextUtils.isEmpty(callerInfo.userTagName)) {
            name = callerInfo.userTagName;
        }
        else if (!TextUtils.isEmpty(callerInfo.yellowPageName)) {
            name = callerInfo.yellowPageName;
        }
        else if (!TextUtils.isEmpty(callerInfo.cloudTagName)) {
            name = callerInfo.cloudTagName;
        }
        boolean categoryBlocked;
        // Tests run harassment, fraud, advertisement, agency in that order. The first match sets
        // spamLevel to 2, 1, 4 or 8, the same bit tested in the auto-intercept setting. A name
        // matching no list leaves spamLevel unchanged. Example: a fraud tag sets spamLevel 1 and
        // the category result follows isFlag1Set.
        if (!TextUtils.isEmpty(name)) {
            if (SpamKeywords.isHarassmentTag(name)) {
                callerInfo.spamLevel = 2;
                categoryBlocked = CallFlags.isFlag2Set(AntiharassSettings.getAutoInterceptHarassCalls());
            }
            else if (SpamKeywords.isFraudTag(name)) {
                callerInfo.spamLevel = 1;
                categoryBlocked = CallFlags.isFlag1Set(AntiharassSettings.getAutoInterceptHarassCalls());
            }
            else if (SpamKeywords.isAdvertisementTag(name)) {
                callerInfo.spamLevel = 4;
                categoryBlocked = CallFlags.isFlag4Set(AntiharassSettings.getAutoInterceptHarassCalls());
            }
            else if (SpamKeywords.isAgencyTag(name)) {
                callerInfo.spamLevel = 8;
                categoryBlocked = CallFlags.isFlag8Set(AntiharassSettings.getAutoInterceptHarassCalls());
            }
            else {
                categoryBlocked = false;
            }
        }
        else {
            categoryBlocked = false;
        }
        // Even a blocked category is not intercepted until setEnabled(true) has run. Every false
        // result also resets the number's stored intercept mark through clearInterceptMark.
        final boolean isEnabled = enabled;
        if (categoryBlocked && isEnabled) {
            intercept = true;
        }
        else {
            clearInterceptMark(callerInfo.number);
        }
        return intercept;
    }
    
    /**
     * shouldBlock runs first, so the end-call rule is evaluated even for null info. A block is
     * logged in the block log, resets reportState to 0 and sets mark 1; blocked is left as it was.
     */
    public static void blockAndLog(final CallerInfo callerInfo, final Context context, final CallHandler callHandler) {
        // A null callerInfo skips all logging even when shouldBlock is true. callHandler must be
        // non-null whenever blocking is decided, because its text sink is written.
        final int defaultReason = 4;
        if (shouldBlock(callHandler, context) && callerInfo != null) {
            callHandler.getTextSink().write(callerInfo.number);
            // The spam level is added to the SMS session state, and its hit count is raised once
            // per block.
            SmsSessionState.obtain().addId(callerInfo.spamLevel);
            SmsSessionState.obtain().incrementHitCount();
            final String number = callerInfo.number;
            final int spamType = callerInfo.spamLevel;
            // Maps the spam category to the reported interception reason.
            final byte reason;
            // Example: spamLevel 2 reports reason 4, level 1 gives 3, level 4 gives 5 and level 8
            // gives 6. Any level that shouldInterceptSpam never assigns reports 0.
            if (spamType == 2) {
                reason = (byte)defaultReason;
            }
            else if (spamType == 1) {
                reason = 3;
            }
            else if (spamType == 4) {
                reason = 5;
            }
            else if (spamType == 8) {
                reason = 6;
            }
            else {
                reason = 0;
            }
            TelFirewallStats.reportAutoInterception((byte)0, number, reason);
            CallLogDataStore.getInstance();
            CallItemInfo callItemInfo = CallLogDataStore.getCallByNumber(callerInfo.number);
            if (callItemInfo == null) {
                callItemInfo = new CallItemInfo();
            }
            callItemInfo.number = callerInfo.number;
            callItemInfo.reportState = 0;
            callItemInfo.markAutoIntercept = 1;
            CallLogDataStore.getInstance();
            CallLogDataStore.saveCall(callItemInfo);
        }
    }
    
    /**
     * Does nothing when the number has no log entry. Otherwise only markAutoIntercept is zeroed
     * and the entry is saved back.
     */
    public static void clearInterceptMark(final String number) {
        CallLogDataStore.getInstance();
        final CallItemInfo callItemInfo = CallLogDataStore.getCallByNumber(number);
        if (callItemInfo != null) {
            callItemInfo.markAutoIntercept = 0;
            CallLogDataStore.getInstance();
            CallLogDataStore.saveCall(callItemInfo);
        }
    }
    
    /**
     * Fixed remapping: 1 stays 1, 2 becomes 4, 3 becomes 2, 4 becomes 3 and 10 becomes 99. Every
     * other input, including 0 and negatives, yields 100.
     */
    public static int mapCategory(final int category) {
        if (category == 1) {
            return 1;
        }
        if (category == 2) {
            return 4;
        }
        if (category == 3) {
            return 2;
        }
        if (category == 4) {
            return 3;
        }
        if (category == 10) {
            return 99;
        }
        return 100;
    }
    
    /**
     * Builds a new CallerInfo from the stored entry, with the entry's markStr as userTagName, so
     * hasTag and dispatchCallerInfo treat a logged mark as a user tag. Other fields keep their
     * defaults, and a missing entry gives null.
     */
    public static CallerInfo loadCallerFromLog(final String number) {
        CallLogDataStore.getInstance();
        final CallItemInfo callItemInfo = CallLogDataStore.getCallByNumber(number);
        CallerInfo callerInfo;
        if (callItemInfo == null) {
            callerInfo = null;
        }
        else {
            callerInfo = new CallerInfo();
            callerInfo.number = callItemInfo.number;
            callerInfo.userTagName = callItemInfo.markStr;
            callerInfo.location = callItemInfo.location;
        }
        return callerInfo;
    }
    
    // Fills in a missing location from the given caller info.
    public static CallerInfo queryWithLocation(final CallerInfo fallback, final String number) {
        // A null lookup returns null whatever the fallback is. The fallback's location is copied
        // only when the lookup's own location is empty and the fallback's is not, and
        // locationInherited then records that it came from the fallback. An existing location is
        // never overwritten.
        CallerInfo callerInfo = CallerLookup2.getCallerInfo(number);
        if (callerInfo == null) {
            callerInfo = null;
        }
        else if (TextUtils.isEmpty(callerInfo.location) && fallback != null && !TextUtils.isEmpty(fallback.location)) {
            callerInfo.location = fallback.location;
            callerInfo.locationInherited = true;
        }
        return callerInfo;
    }

}
