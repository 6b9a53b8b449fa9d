/*
 * Holds one shared accessibility delegate that runs the default node-info setup for a view but
 * swallows anything it throws. ViewUtil installs this delegate on views and list views.
 */
package com.common.device;

import android.annotation.TargetApi;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

@TargetApi(14)
/*package*/ final class AccessibilityDelegates {

    //CHECKSTYLE:OFF
    private static View.AccessibilityDelegate delegate = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            try {
                super.onInitializeAccessibilityNodeInfo(host, info);
            } catch (Throwable ignored) {}
        }
    };
    //CHECKSTYLE:ON

    public static View.AccessibilityDelegate getDelegate() {
        return delegate;
    }
}
