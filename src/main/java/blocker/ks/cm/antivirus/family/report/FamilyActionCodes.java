/*
 * Holds byte codes for guide and invite actions and sends each one as a ProtectionOpenEvent
 * report. Both reportAction overloads read FamilyController.getGuideType() as the report's source,
 * pair it with the action and an error code, and save it through
 * CallRecordReporter.saveCallRecord; the one-argument form uses error code 0. The fields are not
 * final, so a write to any of them changes what later reports carry.
 */
package blocker.ks.cm.antivirus.family.report;

import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.ks.cm.antivirus.family.FamilyController;

/**
 * 公用用户行为枚举定义
 */
public final class FamilyActionCodes {

    /** 引导页展示 */
    public static byte pageShown = 1;
    /** 刷新邀请码 */
    public static byte refreshInvite = 2;
    /** 邀请分享 */
    public static byte inviteShare = 3;
    /** 关闭引导页 */
    public static byte dismissGuide = 38;
    /** 引导页按返回键 */
    public static byte backPressed = 39;
    /**
     * Every value in this class is distinct and lies between 1 and 104, so each fits in a byte
     * without wrapping.
     */
    public static byte wechatPrompt = 6;
    public static byte wechatOpened = 7;
    public static byte wechatFailed = 8;
    /** 生成邀请码 */
    public static byte inviteResult = 9;
    public static byte inviteCodeFetched = 11;
    public static byte inviteCodeRetry = 12;
    public static byte shareCancel = 13;
    public static byte shareSent = 14;
    public static byte shareFailed = 15;
    public static byte inviteOpened = 19;
    public static byte homeExit = 40;
    public static byte splashSkip = 41;
    public static byte permissionGranted = 42;
    public static byte permissionDenied = 43;

	public static byte wechatInstallCheck = 44;
	/** 分享弹框 */
	public static byte sharePrompt = 46;
	public static byte shareDismiss = 47;
    /** 开启邀请详情页*/
	public static byte inviteDetailClick = 48;
    public static byte guideLaunch = 49;

    public static byte wechatResponseOk = 54;
    public static byte wechatResponseFail = 55;

    public static byte reportCodeA = 56;
    public static byte reportCodeB = 57;
    /** 邀请页面展示 */
    public static byte inviteDetailOpened = 58;

    public static byte inviteFallback = 59;
    
    public static byte reportCodeE = 60;
    public static byte reportCodeF = 61;
    public static byte reportCodeG = 62;
    public static byte reportCodeH = 63;
    
    public static byte reportCodeI = 64;
    public static byte reportCodeJ = 65;

    /** 邀请码获取错误-本地异常 */
    public static byte inviteError = 100;
    /** 微信Response数据异常 */
    public static byte wechatResponseError = 101;
    /**
     * Values from 100 up form a separate range. The shown callers pass inviteError and
     * wechatResponseError as the int error code of an inviteResult report, not as the action.
     */
    public static byte reportCodeM = 102;
    /** 本地错误：无网络 */
    public static byte networkUnavailable = 103;
    /** 本地错误：绑定返回了 1、3 以外的状态 */
    public static byte unexpectedStatus = 104;

    /** 绑定码弹窗（bindAccount）的各个动作 */
    public static byte scanFailed = 4;
    public static byte licenseViewed = 5;
    public static byte inviteProcessFinished = 10;
    public static byte pairRetried = 16;
    public static byte licenseAccepted = 17;
    public static byte permissionViewed = 18;
    public static byte notifyAccepted = 20;
    public static byte permissionRequested = 21;
    public static byte scanCancelled = 22;
    /** 手动输入邀请码弹窗（showCodeInputDialog）的各个动作 */
    public static byte actionSucceed = 23;
    public static byte inviteCodeRetried = 24;
    public static byte sticker_stored = 25;
    public static byte inviteCodeRetrieved = 26;
    public static byte codeBindSucceeded = 27;
    public static byte retryCodeBindSucceeded = 28;
    /** 邀请详情页：是否带功能介绍 */
    public static byte inviteWithFeature = 29;
    public static byte inviteWithoutFeature = 30;
    /** 邀请短信已发出 */
    public static byte familySmsSent = 31;

    /**
     * The getInstance result is unused; the source comes from the static getGuideType. For
     * example, reportAction(inviteResult, 100) saves source=<guide type>&action=9&error_code=100.
     */
    public static void reportAction(byte action, int errorCode) {
        FamilyController.getInstance();
        byte guideType = blocker.ks.cm.antivirus.family.FamilyController.getGuideType();
        CallRecordReporter.saveCallRecord(new ProtectionOpenEvent(guideType, action, errorCode), false);
    }

    /**
     * Same as the two-argument form with error code 0, so reportAction(pageShown) yields
     * action=1&error_code=0.
     */
    public static void reportAction(byte action) {
        FamilyController.getInstance();
        byte guideType = blocker.ks.cm.antivirus.family.FamilyController.getGuideType();
        CallRecordReporter.saveCallRecord(new ProtectionOpenEvent(guideType, action, 0), false);
    }
}
