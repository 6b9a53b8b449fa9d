/*
 * Stand-in for the host app's plug-in loader (not rebuilt here). The host gives the plug-in its
 * context, creates the plug-in's commander by class name and sends it command ids; it answers the
 * plug-in's own requests through AntiharassCommander.invokeHost with the HostInfo and IHostManager
 * kept here. It also keeps the notification listeners that the plug-in adds (host command 1048586)
 * and hands them each notification that postNotification posts, as the host's notification
 * listener service does.
 */
package com.alterel.security_cn.cluster.loader;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.alterel.security_cn.cluster.base.HostInfo;
import com.alterel.security_cn.cluster.host.HostManager;
import com.alterel.security_cn.cluster.host.IHostManager;
import com.alterel.security_cn.cluster.notification.NotificationBaseDynamicListener;
import com.alterel.security_cn.cluster.spec.BaseCommander;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PluginHost {
    public static final String COMMANDER_CLASS =
            "blocker.ks.cm.antivirus.antiharass.commands.AntiharassCommander2";
    /** The newest host version the plug-in checks for. */
    public static final int DEFAULT_VERSION_CODE = 40231000;
    public static final String DEFAULT_HOST_CODE = "0";

    private static final HostInfo hostInfo = new HostInfo(DEFAULT_VERSION_CODE, DEFAULT_HOST_CODE);
    private static volatile IHostManager hostManager;
    private static BaseCommander commander;
    private static final List<NotificationBaseDynamicListener> notificationListeners =
            new CopyOnWriteArrayList<NotificationBaseDynamicListener>();

    private PluginHost() {
    }

    /**
     * Gives the host the plug-in's context (its global preferences live in that context's
     * SharedPreferences) and creates the plug-in's commander.
     */
    public static synchronized BaseCommander attach(Context pluginContext) {
        Context appContext = pluginContext.getApplicationContext();
        hostManager = new HostManager(appContext != null ? appContext : pluginContext);
        return getCommander();
    }

    /** The plug-in's commander, created by class name on first use. */
    public static synchronized BaseCommander getCommander() {
        if (commander == null) {
            try {
                commander = (BaseCommander) Class.forName(COMMANDER_CLASS).newInstance();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("plug-in commander missing: " + COMMANDER_CLASS, e);
            } catch (InstantiationException e) {
                throw new IllegalStateException("plug-in commander not created: " + COMMANDER_CLASS, e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("plug-in commander not created: " + COMMANDER_CLASS, e);
            }
        }
        return commander;
    }

    /** Sends one command to the plug-in and returns its answer. */
    public static Object send(int commandId, Object... args) throws NoSuchMethodException {
        return getCommander().invoke(commandId, args);
    }

    public static HostInfo getHostInfo() {
        return hostInfo;
    }

    /**
     * The host's manager. A host gives it to the plug-in once the plug-in's Application exists; it
     * is null before that.
     */
    public static synchronized IHostManager getHostManager() {
        if (hostManager == null && AntiharassApplication.getContext() != null) {
            hostManager = new HostManager(AntiharassApplication.getContext());
        }
        return hostManager;
    }

    /** Host command 1048586: adds (true) or removes (false) a listener for posted notifications. */
    public static void setNotificationListener(NotificationBaseDynamicListener listener, boolean add) {
        notificationListeners.remove(listener);
        if (add) {
            notificationListeners.add(listener);
        }
    }

    /** A notification is posted: the host's listener service hands it to every listener kept. */
    public static void postNotification(StatusBarNotification sbn) {
        for (NotificationBaseDynamicListener listener : notificationListeners) {
            listener.onNotificationPosted(null, sbn);
        }
    }
}
