package blocker.ks.cm.antivirus.family.msgtransfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import blocker.com.alterel.security.log.NetworkUtils;

/**
 * Info: 监听网络变化（CONNECTIVITY_ACTION），把是否联网告诉 NetworkListener
 */
final class NetWorkReceiver extends BroadcastReceiver {
    private NetworkListener listener;

    final void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (listener != null) {
            listener.onNetworkChanged(NetworkUtils.isNetworkAvailable(context));
        }
    }
}
