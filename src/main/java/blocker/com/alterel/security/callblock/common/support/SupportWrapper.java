/*
 * Keeps one process-wide statistics client and forwards report calls to it. The first getInstance
 * call builds the client, handing it a context whose public data is produced on demand by
 * RequestParams.buildQueryString and whose environment comes from RequestParams.getEnvironment.
 * Later calls return that instance and ignore the context they pass.
 */
package blocker.com.alterel.security.callblock.common.support;

import android.content.Context;
import android.text.TextUtils;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;

import com.cmcm.support.ISupportCallback;
import com.cmcm.support.ISupportContext;
import com.cmcm.support.KSupportClientWrap;
import com.cmcm.support.KSupportEnv;
import com.cmcm.support.KSupportPublicBean;

/**
 * Wrapper of report to server for statistics
 * 
 *
 */
public class SupportWrapper {
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile SupportWrapper instance = null;

	Context context = null;

	private KSupportClientWrap client = null;

	private String lastChannelKey = null;

	private ISupportCallback callback = new ISupportCallback() {
		@Override
		public void onPrintLog(String str) {

		}
	};

	private SupportWrapper(Context context2) {
		if (context2 == null) {
			throw new RuntimeException("Invalid Context for SupportWrapper");
		}
		context = context2;
		client = new KSupportClientWrap();
		client.init(new ISupportContext() {

			@Override
			public String getPublicData() {
				return RequestParams.buildQueryString(context);
			}

			@Override
			public Context getApplicationContext() {
				return context;
			}

			@Override
			public Boolean isDebugMode() {
				return false;
			}

			@Override
			public KSupportEnv.Environment getEnv() {
				return RequestParams.getEnvironment();
			}

			@Override
			public KSupportPublicBean getPublicBean() {
				return null;
			}

		}, callback);
		String key = AntiharassHostApi.getHostString();
        // lastChannelKey is still null here, so any non-empty host key triggers one refresh of the
        // client's public data.
        if (!TextUtils.isEmpty(key) && !key.equals(lastChannelKey)) {
            lastChannelKey = AntiharassHostApi.getHostString();
            client.updatePublicData();
        }
	}

	public static void init(Context context) {
		SupportWrapper.getInstance(context);
	}

	public static SupportWrapper getInstance(Context context) {
		if (instance == null) {
			synchronized (SupportWrapper.class) {
				if (instance == null) {
					instance = new SupportWrapper(context);
				}
			}
		}
		return instance;
	}

	public final boolean report(String id, String data, boolean commit) {
		// Empty or null id or data is rejected without reaching the client; true only means the
		// report was handed over.
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(data)) {
            return false;
        } else {
            client.report(data, id, commit);
            return true;
        }
	}

}
