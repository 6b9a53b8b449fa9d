package blocker.com.alterel.security.callblock.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Resumes the queued cloud queries once a network connection is back.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
    private final CloudCallQuery query;

    ConnectivityReceiver(CloudCallQuery query) {
        this.query = query;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CloudCallQuery.isNetworkConnected()) {
            query.startRetry();
        }
    }
}
