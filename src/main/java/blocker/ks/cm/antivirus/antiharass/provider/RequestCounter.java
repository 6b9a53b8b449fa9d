/*
 * A process-wide static counter for outstanding cloud queries. setTotal sets the expected number.
 * onRequestDone counts completions and, on reaching the total, marks the round finished and resets
 * both counts to 0. The finished flag can also be set directly through markFinished and
 * markRequesting, and isFinished reads it.
 */
package blocker.ks.cm.antivirus.antiharass.provider;

import blocker.com.alterel.security.log.AntiharassLogger;

/**
 * 请求计数器(用于请求时各种状态管理)
 * */
public class RequestCounter {

    private static final String TAG = RequestCounter.class.getSimpleName();
    private static int totalRequests = 0;
    private static int completedRequests = 0;
    /**
     * It starts as true, so nothing pending reads as finished until markRequesting is called.
     */
    private static boolean finished = true;


    public static void setTotal(int nTotal) {
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo(TAG, "设置请求总数为" + nTotal);
        }
        totalRequests = nTotal;
    }

    public static void onRequestDone() {
        completedRequests++;
        // With a total of 3, the third call resets the counts. With a total of 0, the first call
        // finishes at once.
        final boolean allFinished = completedRequests >= totalRequests;
        if (allFinished) {
            markFinished();
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo(TAG, "清空计数器");
            }
            totalRequests = 0;
            completedRequests = 0;
        }
    }

    public static void markFinished() {
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo(TAG, "设置为请求完成");
        }
        finished = true;
    }

    public static void markRequesting() {
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo(TAG, "设置为请求中");
        }
        finished = false;
    }

    public static boolean isFinished() {
        return finished;
    }
}
