/*
 * Snapshot of a network status, a server query time, a caller number and an analysis status, set
 * once in the constructor and serialized as netstat, query_server_time, callnumber and
 * client_analyze_stat in that order.
 */
package blocker.com.alterel.security.callblock.base;

public final class ServerTimeReport extends BaseReport {
    private int netstat;
    private int queryServerTime;
    private String callNumber;
    private int clientAnalyzeStat;

    @Override
    public final String getReportName() {
        return "cmsecurity_cn_callblock_servertime";
    }

    public ServerTimeReport(int stat, int queryTime, String number, int analysisStat) {
        this.netstat = stat;
        this.queryServerTime = queryTime;
        this.callNumber = number;
        this.clientAnalyzeStat = analysisStat;
    }

    @Override
    public final String toString() {
        // The number is inserted as it is, so a null number prints the text null.
        return "netstat" + "=" + this.netstat + "&" + "query_server_time" + "=" +
                this.queryServerTime + "&" + "callnumber" + "=" + this.callNumber +
                "&" + "client_analyze_stat" + "=" + this.clientAnalyzeStat;
    }
}
