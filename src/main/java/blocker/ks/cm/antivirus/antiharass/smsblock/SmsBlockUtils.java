/*
 * Helpers for short messages and for putting a CallInfo into the session RuleStore.
 */
package blocker.ks.cm.antivirus.antiharass.smsblock;

import android.content.Context;
import android.widget.Toast;

import blocker.com.alterel.security.callblock.smsfirewall.SmsSessionState;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RuleStore;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;

public final class SmsBlockUtils {

	  public static void showToast(Context context, String text, boolean showTimes) {
	    // showTimes true picks LENGTH_SHORT and false picks LENGTH_LONG.
	    Toast.makeText(context, text, showTimes ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	  }

	    // 加入到黑名单库
	    public static boolean addRuleToStore(CallInfo callinfo){	
	        // Removes any existing BlacklistStore entry before calling addCallback. Both steps are
	        // skipped without a RuleStore, and true is returned regardless.
	        RuleStore rs = SmsSessionState.obtain().getResult();			
	        BlacklistStore db = null;
	        if (rs != null){
	            db = rs.getSettings();
	        }
	        if (db != null && db.exists(callinfo)){
	            db.remove(callinfo);
	        }
	        if (rs != null){
	            rs.addCallback(callinfo);
	        }
	        return true;
	    }
}
