/*
 * Turns call-blocking events into statistics records. Each public method appends its arguments as
 * key=value pairs joined by &, in a fixed order, and passes the text and a report name to send or
 * sendImmediate. Both wrap the text in a StatRecord and hand it to CallRecordReporter, differing
 * only in the boolean flag. Both also print and drop any Exception, so a reporting failure does
 * not reach the caller. Several keys, such as ver and source, carry constant values.
 */
package blocker.com.alterel.security.callblock.telfirewall.stats;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.ks.cm.antivirus.antiharass.firewall.geo.LocationHelper;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

public final class TelFirewallStats {

    /**
     * Six byte flags in a fixed key order; StringBuffer appends each byte as its decimal number.
     */
    public static void reportMarkWindow(byte markWindowStatus, byte matchedAttribution, byte matchedContact, byte matchedOfflineDb, byte markWindowPower, byte callBlockSwitch) {
        send(new StringBuffer()
                .append("markwindow_status=").append(markWindowStatus)
                .append("&matched_attribution=").append(matchedAttribution)
                .append("&matched_contact=").append(matchedContact)
                .append("&matched_offlinedb=").append(matchedOfflineDb)
                .append("&markwindow_power=").append(markWindowPower)
                .append("&callblock_switch=").append(callBlockSwitch), 
            "cmsecurity_cn_callblock_markwindow");
    }

    /**
     * local_mark and unknown_number are always sent as 0 whatever the arguments are.
     */
    public static void reportPhoneMark(byte source, byte permission, short allPhoneNumber, short strangeNumber, short cloudMark, short userLocalMark) {
        send(new StringBuffer()
                .append("source=").append(source)
                .append("&permission=").append(permission)
                .append("&all_phonenumber=").append(allPhoneNumber)
                .append("&strange_number=").append(strangeNumber)
                .append("&local_mark=").append(0)
                .append("&cloud_mark=").append(cloudMark)
                .append("&user_local_mark=").append(userLocalMark)
                .append("&unknown_number=").append(0), 
            "cmsecurity_cn_callblock_phonemark");
    }

    public static void reportMarkChange(byte markChange, String identifyContent, String number) {
        send(new StringBuffer()
                .append("mark_change=").append(markChange)
                .append("&identify_content=").append(identifyContent)
                .append("&number=").append(number), 
            "cmsecurity_cn_callblock_phone_detail");
    }

    /**
     * window and ver are fixed at 1; lastTime and duration are shorts, so they range up to 32767.
     */
    public static void reportPhoneWindowMark(byte operation, short lastTime, short duration, String number) {
        send(new StringBuffer()
                .append("window=").append(1)
                .append("&operation=").append(operation)
                .append("&last_time=").append(lastTime)
                .append("&duration=").append(duration)
                .append("&number=").append(number)
                .append("&ver=").append(1), 
            "cmsecurity_cn_callblock_phone_window_mark");
    }

    public static void reportClick(int click) {
        send(new StringBuffer()
                .append("click=").append(click), 
            "cmsecurity_callblock_click");
    }
    
    /**
     * Passes false to saveCallRecord; any Exception is printed and dropped.
     */
    private static void send(StringBuffer content, String reportName) {
        try {
            CallRecordReporter.saveCallRecord(new StatRecord(content.toString(), reportName), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as send but passes true; only the blockdisturb_active, protect_ability and
     * identifraud_page reports use it.
     */
    private static void sendImmediate(StringBuffer content, String reportName) {
        try {
            CallRecordReporter.saveCallRecord(new StatRecord(content.toString(), reportName), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * authority is always 0 and ver is 7.
     */
    public static void reportCallState(String identifyNum, byte callScene, byte notiType) {
        send(new StringBuffer()
                .append("identify_num=").append(identifyNum)
                .append("&call_scene=").append(callScene)
                .append("&noti_type=").append(notiType)
                .append("&authority=").append(0)
                .append("&ver=").append(7), 
            "cmsecurity_cn_callblock_call_state");
    }

    /**
     * window_show is fixed at 1 and ver at 7; the location_state value is appended below.
     */
    public static void reportPopState(String identifyNum, byte callScene, byte callState, byte popClose, byte tagSource, byte callGeo, byte callTag, int typeNum, byte windowPer) {
        StringBuffer buffer = new StringBuffer()
                .append("identify_num=").append(identifyNum)
                .append("&call_scene=").append(callScene)
                .append("&call_state=").append(callState)
                .append("&pop_close=").append(popClose)
                .append("&tag_source=").append(tagSource)
                .append("&call_geo=").append(callGeo)
                .append("&call_tag=").append(callTag)
                .append("&ver=").append(7)
                .append("&type_num=").append(typeNum)
                .append("&window_per=").append(windowPer)
                .append("&window_show=").append(1)
                .append("&location_state=");
        // Looks up the province name from the last saved province code; the value is its first two
        // characters, or "0" when the name is null or empty.
        String provinceName = LocationHelper.provinceNameFromCode(AntiharassSettings.getLastProvinceCode());
        buffer.append(TextUtils.isEmpty(provinceName) ? "0" : provinceName.substring(0, 2));
        send(buffer, "cmsecurity_cn_callblock_pop_state");
    }

    /**
     * source is always 1.
     */
    public static void reportFunctionalState(byte functional, byte state) {
        send(new StringBuffer()
                .append("functional=").append(functional)
                .append("&source=").append(1)
                .append("&state=").append(state), 
            "cmsecurity_cn_callblock_functional_state");
    }

    /**
     * ver is fixed at 1; the popups send functional_state 1 when shown and 2 when clicked, each
     * with an empty number.
     */
    public static void reportAutoInterception(byte functionalState, String num, byte callTag) {
        send(new StringBuffer()
                .append("functional_state=").append(functionalState)
                .append("&num=").append(num)
                .append("&call_tag=").append(callTag)
                .append("&ver=").append(1), 
            "cmsecurity_cn_callblock_automatic_interception");
    }

    public static void reportBlacklist(byte functionalState, String num, byte source) {
        send(new StringBuffer()
                .append("functional_state=").append(functionalState)
                .append("&source=").append(source)
                .append("&num=").append(num), 
            "cmsecurity_cn_callblock_blacklist");
    }

    public static void reportDialog(byte dialog, byte action, int rule) {
        send(new StringBuffer()
                .append("dialog=").append(dialog)
                .append("&action=").append(action)
                .append("&rule=").append(rule), 
            "cmsecurity_cn_cheatblock_dialog");
    }

    public static void reportBlockPage(byte source, byte action) {
        send(new StringBuffer()
                .append("source=").append(source)
                .append("&action=").append(action), 
            "cmsecurity_cn_cheatblock_blockpage");
    }

    /**
     * functional and source are both fixed at 1, so only operation varies.
     */
    public static void reportCommonClick(byte operation) {
        send(new StringBuffer()
                .append("functional=").append(1)
                .append("&source=").append(1)
                .append("&operation=").append(operation), 
            "cmsecurity_cn_callblock_common_click");
    }

    /**
     * Sent through sendImmediate with the four switch bytes between action and source.
     */
    public static void reportBlockDisturbActive(byte action, byte switchAll, byte switchGame, byte switchVideo, byte switchNight, byte source) {
        sendImmediate(new StringBuffer()
                .append("action=").append(action)
                .append("&switch_all=").append(switchAll)
                .append("&switch_game=").append(switchGame)
                .append("&switch_video=").append(switchVideo)
                .append("&switch_night=").append(switchNight)
                .append("&source=").append(source), 
            "cmsecurity_cn_blockdisturb_active");
    }

    public static void reportProtectAbility(int enterScore, int quitScore, byte clickType, byte action) {
        sendImmediate(new StringBuffer()
                .append("enter_score=").append(enterScore)
                .append("&quit_score=").append(quitScore)
                .append("&clicktype=").append(clickType)
                .append("&action=").append(action), 
            "cmsecurity_cn_protect_ability");
    }

    /**
     * action is written with an empty value, actionCode is sent as action1, and result goes under
     * the key rusult.
     */
    public static void reportIdentifyFraudPage(int actionCode, byte page, String content, String result) {
        sendImmediate(new StringBuffer()
                .append("action=")
                .append("&page=").append(page)
                .append("&content=").append(content)
                .append("&rusult=").append(result)
                .append("&action1=").append(actionCode), 
            "cmsecurity_cn_identifraud_page");
    }

    public static void reportBlockDisturbMainPage(byte page, byte source, byte action) {
        send(new StringBuffer()
                .append("page=").append(page)
                .append("&source=").append(source)
                .append("&action=").append(action), 
            "cmsecurity_cn_blockdisturb_mainpage");
    }

    /**
     * Counts are appended in the order phone, noti, message, sms, which differs from the parameter
     * order.
     */
    public static void reportBlockProcess(byte scene, String appName, byte action, int blockPhone, int blockSms, int blockNoti, int blockMessage) {
        send(new StringBuffer()
                .append("scene=").append(scene)
                .append("&app_name=").append(appName)
                .append("&action=").append(action)
                .append("&block_phone=").append(blockPhone)
                .append("&block_noti=").append(blockNoti)
                .append("&block_message=").append(blockMessage)
                .append("&block_sms=").append(blockSms), 
            "cmsecurity_cn_blockdisturb_process");
    }

    /**
     * notificationTxt is appended as it is, with no escaping.
     */
    public static void reportBlockPopWindow(byte action, byte scene, byte reason, String notificationTxt) {
        send(new StringBuffer()
                .append("action=").append(action)
                .append("&scene=").append(scene)
                .append("&reason=").append(reason)
                .append("&notification_txt=").append(notificationTxt), 
            "cmsecurity_cn_blockdisturb_popwindow");
    }

    /**
     * title and content are appended without escaping, between source and the group and rule ids.
     */
    public static void reportCheatPage(byte action, int allNum, int msmNum, int qqNum, int wxNum, byte source, String title, String content, int groupId, int ruleId) {
        send(new StringBuffer()
                .append("action=").append(action)
                .append("&all_num=").append(allNum)
                .append("&msm_num=").append(msmNum)
                .append("&qq_num=").append(qqNum)
                .append("&wx_num=").append(wxNum)
                .append("&source=").append(source)
                .append("&title=").append(title)
                .append("&content=").append(content)
                .append("&group_id=").append(groupId)
                .append("&rule_id=").append(ruleId), 
            "cmsecurity_cn_cheatblock_cheatpage");
    }

    /**
     * Two bytes, action and src, under the family-protection report name.
     */
    public static void reportFamilyProtection(byte action, byte src) {
        send(new StringBuffer()
                .append("action=").append(action)
                .append("&src=").append(src), 
            "cmsecurity_cn_family_protection_mainpage");
    }
}
