package blocker.com.alterel.security.callblock.worker;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;

/**
 * Subclasses set phoneNumber and enabled themselves; enabled stays true unless a subclass
 * overwrites it.
 */
public abstract class BaseWorker {
	protected static final String TAG = BaseWorker.class.getSimpleName();
	
	protected PhoneNumber phoneNumber;
	protected boolean enabled = true;
	
	/**
	 * Start the search of the phone number.
	 * @param listener The listener to be called after the search finished.
	 */
	public abstract void search(QuerySearchTask.ICloudSearchResponse listener);
}
