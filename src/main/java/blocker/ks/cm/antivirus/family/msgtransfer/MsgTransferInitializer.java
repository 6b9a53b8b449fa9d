/*
 * Creates the FraudMsgPrefs store once, so later init calls do nothing.
 */
package blocker.ks.cm.antivirus.family.msgtransfer;

/**
 * Info: 初始化分发信息的本地存储
 */
public final class MsgTransferInitializer {

    private static FraudMsgPrefs initializer = null;

    public static void init() {
        if (initializer == null) {
            initializer = new FraudMsgPrefs();
        }
    }
}
