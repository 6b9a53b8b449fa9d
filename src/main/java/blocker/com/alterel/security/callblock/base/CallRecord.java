/*
 * Carries one call's analytics fields, which CallReporter fills in directly through the public and
 * package-private fields, and serializes them as one ampersand-joined key=value string under a
 * fixed report name. Each int starts at -1 and each string starts at the text "null", so a field
 * that is never set still prints a value. The deprecated private fields are not assigned anywhere
 * in this class and always print their defaults.
 */
package blocker.com.alterel.security.callblock.base;

final class CallRecord extends BaseReport {
    /**
     * CallReporter sets this from the session score to 1, 4, 2, 3, 99 or 100.
     */
    public int netstat = -1;
    public int callTime = -1;
    public int queryServerTime = -1;

    /**
     * CallReporter sets this to 0, 1 or 2, and forces 1 for special, service and premium numbers.
     */
    public int identifyStatLocal = -1;
    public String identifyContentLocal = "null";

    public int serverStat = -1;
    public int identifyStatSvr = -1;
    public String identifyContentSvr = "null";
    public int duration = -1;
    /**
     * CallReporter sets 3 for blocked calls, and otherwise 1 or 2 depending on the session state.
     */
    public int callnumberSource = -1;
    public String callnumber = "null";
    /**
     * Fixed at 6 and emitted as sdk_ver; nothing in this class changes it.
     */
    private int sdkVer = 6;
    public int clientQueryServer = -1;
    @Deprecated
    private int clientAnalyzeStatOld = -1;
    /**
     * Package-private so that CallReporter in the same package can store its notification tag
     * code, which runs from 1 to 11.
     */
    int notiTag = -1;
    /**
     * CallReporter sets this to 1 when the session was notified and to 0 otherwise.
     */
    int queryContentOriginal = -1;
    @Deprecated
    private int inContact = -1;
    @Deprecated
    private int isBlackNumber = -1;
    @Deprecated
    private String serverRequestId = "null";
    @Deprecated
    private int after2gQueryServerTime = -1;
    @Deprecated
    private int after2gQueryServerStat = -1;
    @Deprecated
    private int delayTime = -1;
    @Deprecated
    private int userAction = -1;
    @Deprecated
    private int screenLocked = -1;

    public final String getReportName() {
        return "cmsecurity_cn_callblock";
    }

    /**
     * Keys and their order are fixed here and do not follow the field declaration order.
     * clientAnalyzeStatOld is emitted under client_analyze_stat. A fresh record prints
     * netstat=-1&call_time=-1&… with every field at its default and sdk_ver=6.
     */
    public final String toString() {
        return "netstat" + "=" + this.netstat + "&" + "call_time" + "=" + this.callTime +
                "&" + "incontact" + "=" + this.inContact +
                "&" + "isblacknumber" + "=" + this.isBlackNumber +
                "&" + "identify_stat_local" + "=" + this.identifyStatLocal +
                "&" + "identify_content_local" + "=" + this.identifyContentLocal +
                "&" + "query_server_time" + "=" + this.queryServerTime +
                "&" + "server_stat" + "=" + this.serverStat +
                "&" + "identify_stat_svr" + "=" + this.identifyStatSvr +
                "&" + "identify_content_svr" + "=" + this.identifyContentSvr +
                "&" + "delay_time" + "=" + this.delayTime +
                "&" + "useraction" + "=" + this.userAction +
                "&" + "duration" + "=" + this.duration +
                "&" + "after_query_server_time_2g" + "=" + this.after2gQueryServerTime +
                "&" + "after_query_server_stat_2g" + "=" + this.after2gQueryServerStat +
                "&" + "query_content_original" + "=" + this.queryContentOriginal +
                "&" + "sdk_ver" + "=" + this.sdkVer +
                "&" + "noti_tag" + "=" + this.notiTag +
                "&" + "screenlocked" + "=" + this.screenLocked +
                "&" + "server_request_id" + "=" + this.serverRequestId +
                "&" + "callnumber_soruce" + "=" + this.callnumberSource +
                "&" + "callnumber" + "=" + this.callnumber +
                "&" + "client_query_server" + "=" + this.clientQueryServer +
                "&" + "client_analyze_stat" + "=" + this.clientAnalyzeStatOld;
    }
}
