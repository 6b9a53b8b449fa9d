/*
 * Stand-in for the host app's plug-in framework class
 * com.alterel.security_cn.cluster.notification.NotificationBaseDynamicListener (not rebuilt here): a
 * listener the host's notification listener service forwards posted notifications to.
 */
package com.alterel.security_cn.cluster.notification;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NotificationBaseDynamicListener {

    public NotificationBaseDynamicListener() {
    }

    public void onNotificationPosted(NotificationListenerService service, StatusBarNotification sbn) {
    }
}
