package blocker.ks.cm.antivirus.defend;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import blocker.com.alterel.security.callblock.CallBlocker;
import blocker.com.alterel.security.util.SecurityCheckUtil;

public class UploadService extends Service {
	public final static String EXTRA_SERVICE_UPLOAD_CONTACTS = "extra_service_upload_contacts";
	public final static String EXTRA_SERVICE_REPORT_WHOSCALL = "extra_service_report_whoscall";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
	    // An intent that fails the check is replaced by an empty one, so neither branch below
	    // runs.
	    if (!SecurityCheckUtil.isIntentSafe(intent)) {
	        intent = new Intent();
	    }
	    // Only the presence of each key matters. Upload is checked first, so with both extras only
	    // resetState runs.
	    if(intent != null && intent.hasExtra(EXTRA_SERVICE_UPLOAD_CONTACTS)){
	        CallBlocker.getInstance().resetState();
	    }else if(intent != null && intent.hasExtra(EXTRA_SERVICE_REPORT_WHOSCALL)){
		      // Missing string extras arrive as null, and category defaults to 0.
		      CallBlocker.getInstance().reportCallEvent(
		              intent.getStringExtra("number"),
		              intent.getStringExtra("countrycode"),
		              intent.getIntExtra("category", 0),
		              intent.getStringExtra("name"));
	    }
		// START_STICKY lets the system recreate the service after a kill, possibly calling this
		// with a null intent.
		return START_STICKY;
	}

}
