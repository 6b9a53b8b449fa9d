/*
 * Holds one shared AccessibilityDelegate, created at class load, for ViewUtils to attach to views.
 * It runs the default node-info setup and discards anything thrown. The API 14 target matches the
 * SDK checks that callers make.
 */
package blocker.com.alterel.security.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class ViewAccessibilityBuilder {

    // Swallows errors thrown while the node info is initialized
    private static View.AccessibilityDelegate DELEGATE = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            try {
                // If this throws, info keeps whatever was filled in before the failure.
                super.onInitializeAccessibilityNodeInfo(host, info);
            } catch (Throwable e) {
            }
        }
    };

    /**
     * The same instance is returned every time, so all views share it.
     */
    public static View.AccessibilityDelegate getDelegate() {
        return DELEGATE;
    }
}
