/*
 * Sorts calls newest first: a larger timeStamp compares as smaller, so a stamp of 200 sorts before
 * 100, and equal stamps compare as 0.
 */
package blocker.ks.cm.antivirus.antiharass.provider;

import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;

import java.util.Comparator;

final class CallRecencyComparator implements Comparator<CallItemInfo> {
    @Override
    public final int compare(CallItemInfo lhs, CallItemInfo rhs) {
        //noinspection UseCompareMethod
        return lhs.timeStamp < rhs.timeStamp ? 1 : lhs.timeStamp == rhs.timeStamp ? 0 : -1;
    }
}
