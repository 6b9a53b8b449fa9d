/*
 * Backs the phone firewall screen. It saves a user's category mark through TelIntercepter, adds a
 * number to the blacklist store or removes it from the blocked phones, and reports whether the
 * chosen label changed since setLastBean. Labels come from getBeanNumber, which prefers the user
 * tag, then the cloud tag, then the local tag. startContactLookup starts ContactNameQueryTask on
 * its own thread; the task calls queryContactName and posts message 0 for a non-empty name, and
 * the caller then reads getContactName. cancelLookup sets a flag that the task checks before it
 * queries.
 */
package blocker.com.alterel.security.callblock.ui.telfirewall;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.data.PhoneInfo;
import blocker.com.alterel.security.callblock.telfirewall.bean.MarkNumberInfo;
import blocker.com.alterel.security.callblock.telfirewall.report.CmsFirewallInfocHelper;
import blocker.com.alterel.security.callblock.telfirewall.telintercept.TelIntercepter;
import blocker.com.alterel.security.callblock.utils.BlockPhoneUtil;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import android.os.Message;

public class TelFirewallModel {
	
    /**
     * getCategoryIndex compares these strings by exact equality, and their order there gives
     * indexes 0 to 5. They are public and not final, so reassigning one changes which label maps
     * to an index.
     */
    public static String categoryAdvertising = "广告推销";
    public static String categoryDelivery = "快递送餐";
    public static String categoryHarassment = "骚扰电话";
    public static String categoryFraud = "诈骗电话";
    public static String categoryTaxi = "出租车";
    public static String categoryRealEstate = "房产中介";
	
	private BlacklistStore dataStore = null;
	
	/**
	 * Set by setLastBean and compared against in reportCallAction; while it is null, nothing is
	 * reported.
	 */
	private TelFirewallViewBean lastBean = null;
	
	private Thread worker = null;
	/**
	 * cancelled and callbackHandler are read by ContactNameQueryTask on the worker thread.
	 * cancelled is never set back to false here, so after cancelLookup every later task skips its
	 * query.
	 */
	boolean cancelled = false;
	Handler callbackHandler = null;
	private String phoneNumber = "";
	public String contactName = "";
	
	public TelFirewallModel(Context context) {
		dataStore = new BlacklistStore(context);
	}
	
	/**
	 * Sets the flag that the task checks before querying, interrupts the thread, and clears worker
	 * so that startContactLookup can start another lookup.
	 */
	public void cancelLookup() {
		if (worker != null) {
			cancelled = true;
			worker.interrupt();
			worker = null;
		}
	}
	
	public void setLastBean(TelFirewallViewBean bean) {
		// Keeps the result of bean.copy() rather than bean itself; a null bean throws.
		lastBean = bean.copy();
	}
	
	public void submitMarkInfo(TelFirewallViewBean bean) {
		MarkNumberInfo info = new MarkNumberInfo();
		info.label = getBeanNumber(bean);
		// markType is the index of the chosen label: -1 when the label is empty or is none of the
		// six category strings.
		info.markType = getCategoryIndex(getBeanNumber(bean));
		info.number = bean.getNumber();
		info.source = bean.getSource();
		
		TelIntercepter.getInstance().saveMarkNumber(info);
	}
	
	public void addBlockRecord(TelFirewallViewBean bean) {
		// An intercepted bean becomes a CallInfo added to the blacklist store, with the label as
		// its mark text. Otherwise the number and label are passed to removeBlockedPhone.
		if (bean.isIntercepted()) {
			CallInfo record = new CallInfo();
			record.markText = getBeanNumber(bean);
			record.phoneNumber = bean.getNumber();
			dataStore.add(record);
		}
		else {
			PhoneInfo record = new PhoneInfo();
			record.name = getBeanNumber(bean);
			record.number = bean.getNumber();
			BlockPhoneUtil.removeBlockedPhone(AntiharassApplication.getContext(), record);
		}
	}
	
	public void reportCallAction(TelFirewallViewBean bean) {
		if (lastBean != null) {
			// Reports 1 when the label equals the label of the last snapshot and 2 when it
			// differs. Example: a last label of categoryFraud and a new label of categoryTaxi give
			// 2.
			int state = 2;
			String newNumber = getBeanNumber(bean);
			String lastNumber = getBeanNumber(lastBean);
			if (lastNumber != null && lastNumber.equals(newNumber)) {
				state = 1;
			}
			CmsFirewallInfocHelper.reportPhoneDetail(
					(byte) state, getBeanNumber(bean), bean.getNumber());
		}
	}
	
	public void startContactLookup(Handler handler, String phoneNumber) {
		// Does nothing while worker is set, so only one lookup runs at a time. worker is cleared
		// only by cancelLookup, not when the task finishes, so a second call without cancelLookup
		// is ignored.
		if (worker == null) {
			// 仅已启动查询时第一次有效
			if (callbackHandler == null) {
				callbackHandler = handler;	
			}
			// An empty number starts no thread, though a handler passed on the first call is still
			// kept.
			if (!TextUtils.isEmpty(phoneNumber)) {
				this.phoneNumber = phoneNumber;
				worker = new Thread(new ContactNameQueryTask(this));
				worker.start();
			}
		}
	}
	
	final boolean queryContactName() {
	    // Matches rows whose data1 equals the stored number exactly and takes display_name from
	    // the first row only. Returns false only when the resolver gives no cursor. It returns
	    // true even when no row matched, and contactName then keeps its earlier value.
	    Cursor cr_num = AntiharassApplication.getContext().getContentResolver().query(
	    		ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "data1=?", new String[] {phoneNumber}, null);
	    if (cr_num == null) {
	        return false;
	    }
	    
	    if (cr_num.moveToNext()) {
	    	contactName = cr_num.getString(
	    			cr_num.getColumnIndex("display_name"));
	    }
	    
	    cr_num.close();
	    return true;
	}
	
	public String getContactName() {
		return contactName;
	}
	
	/**
	 * Returns the first non-empty of the user tag name, cloud tag name and local tag name. A null
	 * bean, or all three empty, gives an empty string.
	 */
	public static String getBeanNumber(TelFirewallViewBean bean) {
		String number = "";
		if (bean != null) {
			if (!TextUtils.isEmpty(bean.getUserTagName())) {
				number = bean.getUserTagName();
			}
			else if (!TextUtils.isEmpty(bean.getCloudTagName())) {
				number = bean.getCloudTagName();
			}
			else if (!TextUtils.isEmpty(bean.getLocalTagName())) {
				number = bean.getLocalTagName();
			}
		}
		return number;
	}
	
    public static int getCategoryIndex(String category) {
        int categoryIndex = -1;
        if (!TextUtils.isEmpty(category)) {
            if(category.equals(categoryAdvertising)) {
                categoryIndex = 0;
            } else if (category.equals(categoryDelivery)) {
                categoryIndex = 1;
            } else if (category.equals(categoryHarassment)) {
                categoryIndex = 2;
            } else if (category.equals(categoryFraud)) {
                categoryIndex = 3;
            } else if (category.equals(categoryTaxi)) {
                categoryIndex = 4;
            } else if (category.equals(categoryRealEstate)) {
                categoryIndex = 5;
            } else {
                categoryIndex = -1;
            }
        }
        return categoryIndex;
    }
    
	/**
	 * Uses the same order as getBeanNumber but skips the user tag, so it yields the cloud tag
	 * name, then the local tag name.
	 */
	public static String getFallbackNumber(TelFirewallViewBean bean) {
		String number = "";
		if (bean != null) {
			if (!TextUtils.isEmpty(bean.getCloudTagName())) {
				number = bean.getCloudTagName();
			}
			else if (!TextUtils.isEmpty(bean.getLocalTagName())) {
				number = bean.getLocalTagName();
			}
		}
		return number;
	}

    static class ContactNameQueryTask implements Runnable {

        final TelFirewallModel model;

        ContactNameQueryTask(TelFirewallModel telFirewallModel) {
            model = telFirewallModel;
        }

        @Override
        public void run() {
            // The conditions run left to right: a null handler or a set cancelled flag skips the
            // query. Message 0 is sent only when the query returned a cursor and contactName is
            // non-empty afterwards, which can include a name left from an earlier lookup on this
            // model.
            if (model.callbackHandler != null && !model.cancelled && model.queryContactName() && !TextUtils.isEmpty(model.contactName)) {
                Message msg = new Message();
                msg.what = 0;
                model.callbackHandler.sendMessage(msg);
            }
        }
    }
}
