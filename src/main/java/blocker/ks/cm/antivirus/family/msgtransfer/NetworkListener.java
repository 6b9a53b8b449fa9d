/*
 * Lets the network receiver report whether connectivity is now available.
 */
package blocker.ks.cm.antivirus.family.msgtransfer;

/**
 * Info: 网络监听的Listener
 */
interface NetworkListener {

    void onNetworkChanged(boolean isNetConnected);
}
