package blocker.ks.cm.antivirus.antiharass.adapter;

import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;

/**
 * 
 * Interface that can be implemented to listen on call item marking events.
 * 
 */
public interface CallItemListener
{
        /**
         * Callback that's triggered when a call item has been modified locally.
         * 
         * @param callInfo
         *            The updated call item.
         */
        public void onCallItemUpdated(CallItemInfo callInfo);
}
