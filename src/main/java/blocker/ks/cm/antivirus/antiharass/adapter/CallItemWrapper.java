/*
 * Pairs a call record with a selected flag that CallItemAdapter toggles on tap and counts.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;

/**
 * 包装类：CallItemInfo对象和一个布尔类型的状态标示是否被选中
 */
public final class CallItemWrapper {
    public CallItemInfo callItem;
    public boolean selected;
}
