package blocker.com.alterel.security.callblock.telfirewall.telintercept.callendmark;

import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;

/**
 * TelIntercepter's answer on whether the call-end tag popup appears, with the call-log item it
 * offers for tagging.
 */
public class TagPopInfo {
    public boolean shouldShow;
    public CallItemInfo callItem;
}
