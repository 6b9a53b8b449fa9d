package blocker.ks.cm.antivirus.common.utils;

public final class TimeUtils {
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Reports carry times as whole seconds since the epoch.
     */
    public static int toReportTime(long timeMillis) {
        return (int) (timeMillis / 1000L);
    }
}
