package blocker.ks.cm.antivirus.family.msgtransfer;

import blocker.com.alterel.security.log.NetworkUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

/**
 * Info: 是否可以直接上传拦截信息：有网络时上传，否则先存到本地，等 NetWorkReceiver 报告重新联网后再传
 */
final class FraudMsgSwitch {
    static boolean isEnabled() {
        return NetworkUtils.isNetworkAvailable(AntiharassApplication.getContext());
    }
}
