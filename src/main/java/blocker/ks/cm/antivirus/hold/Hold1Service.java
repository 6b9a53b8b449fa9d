package blocker.ks.cm.antivirus.hold;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/*占位Service 1*/
public class Hold1Service extends Service{

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused; the service can only be started.
		return null;
	}

}
