/*
 * Called from a posted runnable, at most once until InScreenTextView's shown flag is reset.
 */
package blocker.ks.cm.antivirus.common.ui;

/**
 * 当InScreenTextView 可以在屏上显示的时候回调该方法
 */
public interface ViewShowListener {
    void onShow();
}
