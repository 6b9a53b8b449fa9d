package com.evberia.whoscallsdk;

import com.evberia.whoscallsdk.net.WCReportCallback;
import com.evberia.whoscallsdk.net.WCResponseCallback;

/**
 * Reports success with no payload. Failures pass the response's error code, or -1 for a null
 * response. A null callback makes this a no-op.
 */
final class WCApiManager$2 extends WCResponseCallback {
    @Override
    public final void onResponse(WCResponse response) {
        if (this.callback != null) {
            if (response != null) {
                if (response.isSuccess()) {
                    this.callback.onSuccess();
                    return;
                }

                WCApiManager.notifyError(this.callback, response.getErrorCode());
                return;
            }
            WCApiManager.notifyError(this.callback, -1);
            return;
        }
    }

	private WCApiManager manager;
	private final WCReportCallback callback;

    WCApiManager$2(WCApiManager manager, WCReportCallback callback) {
        super();
        this.manager = manager;
		this.callback = callback;
    }
}
