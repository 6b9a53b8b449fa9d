package blocker.com.alterel.security.callblock.telfirewall.check.popup;

import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;

/**
 * 电话防火墙检查结果
 *
 */
public final class CheckResult {

    /**
     * 是否触发弹出框
     */
    public boolean shouldShow;


    /**
     * 电话信息，shouldShow = true 时存在
     */
    public CallItemInfo item;

}
