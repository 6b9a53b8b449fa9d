/*
 * Queries the system call log and contacts providers through a Context. getInstance lazily creates
 * one shared instance under a lock, though every query method is static.
 */
package blocker.ks.cm.antivirus.antiharass.smsblock;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

public final class ContactLookup {
	  /**
	   * Created on the first getInstance call and never reset.
	   */
	  private static ContactLookup instance;

	  public static synchronized ContactLookup getInstance()
	  {
	    if (instance == null)
	      instance = new ContactLookup();
	    return instance;
	  }

	  /**
	   * Returns every column, newest first, or null when the query fails or gives no cursor; the
	   * caller owns the cursor and must close it.
	   */
	  public static Cursor queryCallLog(Context context) {	//通话记录
	    Uri uri = CallLog.Calls.CONTENT_URI;
	    Cursor cursor = null;
	    try {
	      cursor = context.getContentResolver().query(uri, null, null, null, "date desc");
	      if (cursor != null)
	    	  return cursor;
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return null;
	  }

	  public static String lookupContactName(Context context, String phoneNumber) {
		  String digits = "";
		  Cursor cursor = null;
		  Uri number_uri = null;
		  
		  // Null, empty or non-global numbers return null before any query runs.
		  if (TextUtils.isEmpty(phoneNumber))
	      return null;
		  if (!TextUtils.isEmpty(phoneNumber) && !PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
	      return null;
		  }
	    
		  // e.g. "+1 555-0100" becomes "15550100" before it is appended to the filter URI.
		  digits = AntiharassHelper.digitsOnly(phoneNumber);
		  // SDK levels above 4 use the ContactsContract phone lookup; older ones use the legacy
		  // Contacts filter.
		  number_uri = Uri.withAppendedPath(
	    		  Integer.parseInt(Build.VERSION.SDK) > 4 ? ContactsContract.PhoneLookup.CONTENT_FILTER_URI : Contacts.People.CONTENT_FILTER_URI, digits);
	    
		  String strPhoneName = null;
		  try {
	    	  cursor = context.getContentResolver().query(number_uri, null,  null, null, null);
	    	  if (cursor == null)
	    		  return null;
	      } catch (Exception e) {
	        return strPhoneName;
	      }
	      try {
	        // Takes display_name from the first matching row, or null when nothing matches, and
	        // closes the cursor before returning.
	        if (cursor.moveToFirst()) {
	          Integer.parseInt(Build.VERSION.SDK);
		        
	          strPhoneName = cursor.getString(cursor.getColumnIndex("display_name"));
	        } else {
		        strPhoneName = null;
	        }
	        cursor.close();
	        return strPhoneName;
	      } catch(IllegalStateException e) {
	      }
	      return null;
	  }

	  /**
	   * Every phone row, ordered by sort_key, or null on failure; the caller must close it.
	   */
	  public static Cursor queryContactPhones(Context context) {	//所有通讯录contact的phone的记录
	    Cursor cursor = null;
	    try {
	      cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "sort_key");

	      if (cursor != null)
	    	  return cursor;
	    } catch (Exception e){
	      e.printStackTrace();
	    }
	    return null;
	  }

	  private ContactLookup() {}
}
