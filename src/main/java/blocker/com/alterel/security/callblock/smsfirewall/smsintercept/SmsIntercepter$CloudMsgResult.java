package blocker.com.alterel.security.callblock.smsfirewall.smsintercept;

//短信中云查单条短信的结果类（异步云查短信），应对云查短信结果在拦截时缺席的情况
class SmsIntercepter$CloudMsgResult{
    final SmsIntercepter intercepter;
    //短信内容 用于确认短信
    String url;
    //改短信是否为风险短信
    boolean riskUrl;
    //云查时间 用于和接受短信的时间进行间隔时间查询 在一定时间内有效
    long timestamp;
    /**
     * Timestamp 0 makes a fresh holder read as expired, so the first check goes to the cloud.
     */
    SmsIntercepter$CloudMsgResult(SmsIntercepter intercepter) {
        this.intercepter = intercepter;
        this.url = "";
        this.riskUrl = false;
        this.timestamp = 0;
    }
}
