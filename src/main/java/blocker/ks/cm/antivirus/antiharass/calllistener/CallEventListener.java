/*
 * Callback for the stages of a call-record operation: start, stop, refresh, clear and error
 * notifications.
 */
package blocker.ks.cm.antivirus.antiharass.calllistener;

/**
 * 通话记录事件回调
 */
public interface CallEventListener {
    void onStart();

    void onStop();

    void onRefresh();

    void onClear();

    void onError();
}
