/*
 * Turns a call event into a map of string fields and sends it with AntiharassHostApi.sendStats.
 * Both public report methods stamp the event with the current time in milliseconds.
 * getMarkTypeCode separately maps mark types 1, 2, 4 and 8 to codes 9 to 12.
 */
package blocker.com.alterel.security.callblock.report;

import blocker.com.alterel.security.callblock.controller.StrategyType;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;

import java.util.HashMap;

public final class CallStateReporter {

    /**
     * 上报状态
     */
    public static void reportCallAction(String phoneNum, int markType, int action) {
        // STATE_MISSED is reported under the state text "Ringing".
        AntiharassHostApi.sendStats(buildReportParams(StrategyType.STATE_MISSED, phoneNum, markType, action, System.currentTimeMillis()));
    }

    /**
     * 上报状态
     */
    public static void reportCall(String phoneNum, int markType) {
        // A plain report always sends action 0, with the state text "InComing".
        AntiharassHostApi.sendStats(buildReportParams(StrategyType.STATE_RISK, phoneNum, markType, 0, System.currentTimeMillis()));
    }

    /**
     * 构建上报参数
     */
    private static HashMap<String, String> buildReportParams(int type, String phoneNum, int markType, int action, long date) {
        HashMap<String, String> map = new HashMap<String, String>();

        // The default also covers any type matching no branch, so unknown types report "Ringing"
        // too.
        String state = "Ringing";
        if (StrategyType.STATE_MISSED == type) {
            state = "Ringing";
        } else if (StrategyType.STATE_RISK == type) {
            state = "InComing";
        } else if (StrategyType.STATE_OUTGOING == type) {
            state = "OutGoing";
        } else if (StrategyType.STATE_ENDED == type) {
            state = "Idle";
        }
        map.put("key_state", state);

        // The number is stored as given; HashMap allows a null value here.
        map.put("key_phone_num", phoneNum);
        map.put("key_mark_type", String.valueOf(markType));
        map.put("key_action", String.valueOf(action));
        map.put("key_happen_date", String.valueOf(date));//时间毫秒
        return map;
    }

    /**
     * 获取标记码
     */
    public static int getMarkTypeCode(int type){
        // Only these exact values map, and any other input, such as 3, returns 0. For example,
        // type 4 gives 11.
        int typecode = 0;
        if(type==1){
            typecode = 9;
        }else if(type==2){
            typecode = 10;
        }else if(type==4){
            typecode = 11;
        }else if(type==8){
            typecode = 12;
        }
        return typecode;
    }

}
