/*
 * A plain Thread that wraps a CallLogSyncTask; createSyncThread builds it but does not start it.
 * The static helpers read and write the call_log_data_dirty preference, which defaults to false
 * and which CallLogSyncCallback clears after each batch.
 */
package blocker.com.alterel.security.callblock.database;

import blocker.com.alterel.security.callblock.CallBlockManager;

public final class CallLogSyncThread extends Thread {

	public static void setDataDirty(boolean z) {
		CallBlockManager.getInstance().getPreferenceStore().putBoolean("call_log_data_dirty", z);
	}

	public static boolean isDataDirty() {
		return CallBlockManager.getInstance().getPreferenceStore().getBoolean("call_log_data_dirty", false);
	}

	private CallLogSyncThread(Runnable runnable) {
		super(runnable);
	}

	public static CallLogSyncThread createSyncThread(CallLogSyncListener listener, boolean z) {
		return new CallLogSyncThread(new CallLogSyncTask(z, listener));
	}
}
