package blocker.ks.cm.antivirus.antiharass.plugin.test;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServiceProcessService  extends Service {

	/**
	 * Every client that binds gets this same binder, created with the service.
	 */
	private final ProcessServiceApi.Stub mBinder = new ProcessServiceApi.Stub() {

		/**
		 * getVersionCode returns a fixed string, identical on every call.
		 */
		@Override
		public String getVersionCode()
		{
			return "10040117092148";
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	
}
