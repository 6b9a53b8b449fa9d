/*
 * Stand-in for the host app's plug-in framework class
 * com.alterel.security_cn.cluster.antiharass.AntiharassCommander (not rebuilt here): the door through
 * which the anti-harassment plug-in asks the host for things.
 *
 * It answers as a host without the asked-for feature would, except for what it serves:
 * 1048577 HostInfo and 7213214 IHostManager (both from PluginHost); 7213197 shows an image (url,
 * ImageView) with the host manager's image loader; 1048586 (listener, add) adds or removes a
 * notification listener that PluginHost keeps and hands posted notifications; 7213201 (enable DND)
 * opens the plug-in's DND page with dnd_enable and the open_from kept in the host's prefs; 7213206
 * answers the bit mask of a host with a URL check; 7213160 (tag, runnable, url, callback) checks
 * the url with the host manager's URL check and calls back with the runnable and a count (1 DANGER,
 * 0 SAFE, -1 unknown). Every other id throws NoSuchMethodException, so the plug-in takes its own
 * default. A test can install its own answer for a command id with setHandler.
 */
package com.alterel.security_cn.cluster.antiharass;

import android.content.Context;
import android.content.Intent;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.util.HashMap;
import java.util.Map;

import com.alterel.security_cn.cluster.loader.PluginHost;
import com.alterel.security_cn.cluster.notification.NotificationBaseDynamicListener;
import com.alterel.security_cn.cluster.spec.SimpleFunctionCallback;

public final class AntiharassCommander {
    public static final int CMD_GET_HOST_INFO = 1048577;
    public static final int CMD_GET_HOST_MANAGER = 7213214;
    public static final int CMD_DISPLAY_IMAGE = 7213197;
    public static final int CMD_NOTIFICATION_LISTENER = 1048586;
    public static final int CMD_ENABLE_DND = 7213201;
    static final String DND_PAGE = "blocker.antivirus.dnd.ui.DNDSettingsActivity";
    public static final int CMD_HOST_BIT_MASK = 7213206;
    public static final int CMD_CHECK_URL = 7213160;
    /** The host's bit mask: bit 0, it has a URL check (IHostManager.getHostProxy4BarcodeLib). */
    public static final int BIT_URL_CHECK = 1;

    /** An answer to one host command, installed by a test. */
    public interface Handler {
        Object invoke(Object... args) throws NoSuchMethodException;
    }

    private static final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();

    private AntiharassCommander() {
    }

    /** Installs (or, with null, removes) the answer for a command id. For tests. */
    public static void setHandler(int cmd, Handler handler) {
        synchronized (handlers) {
            if (handler == null) {
                handlers.remove(cmd);
            } else {
                handlers.put(cmd, handler);
            }
        }
    }

    /** Removes every installed answer. For tests. */
    public static void clearHandlers() {
        synchronized (handlers) {
            handlers.clear();
        }
    }

    public static Object invokeHost(int cmd, Object... args) throws NoSuchMethodException {
        Handler handler;
        synchronized (handlers) {
            handler = handlers.get(cmd);
        }
        if (handler != null) {
            return handler.invoke(args == null ? new Object[0] : args);
        }
        switch (cmd) {
            case CMD_GET_HOST_INFO:
                return PluginHost.getHostInfo();
            case CMD_GET_HOST_MANAGER:
                if (PluginHost.getHostManager() != null) {
                    return PluginHost.getHostManager();
                }
                break;
            case CMD_DISPLAY_IMAGE:
                if (PluginHost.getHostManager() != null && args != null && args.length >= 2
                        && args[1] instanceof android.widget.ImageView) {
                    PluginHost.getHostManager().displayImageByImageLoader(
                            (android.widget.ImageView) args[1], (String) args[0], null, null);
                    return null;
                }
                break;
            case CMD_NOTIFICATION_LISTENER:
                if (args != null && args.length >= 2 && args[0] instanceof NotificationBaseDynamicListener) {
                    PluginHost.setNotificationListener((NotificationBaseDynamicListener) args[0],
                            Boolean.TRUE.equals(args[1]));
                    return null;
                }
                break;
            case CMD_ENABLE_DND:
                // The host turns DND on by opening the plug-in's DND page with dnd_enable and the
                // open_from that the plug-in keeps in the host's prefs; on top it gets the new intent.
                Context context = AntiharassApplication.getContext();
                if (context != null && PluginHost.getHostManager() != null) {
                    context.startActivity(new Intent().setClassName(context, DND_PAGE)
                            .putExtra("dnd_enable", true)
                            .putExtra("open_from", (Integer) PluginHost.getHostManager().getGlobalPrefConfig("open_from", 1))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    return null;
                }
                break;
            case CMD_HOST_BIT_MASK:
                return BIT_URL_CHECK;
            case CMD_CHECK_URL:
                // (tag, runnable, url, callback): the URL check's verdict goes back with the runnable
                // as a count, 1 DANGER, 0 SAFE, -1 unknown.
                if (PluginHost.getHostManager() != null && args != null && args.length >= 4
                        && args[3] instanceof SimpleFunctionCallback) {
                    String result = PluginHost.getHostManager().getHostProxy4BarcodeLib().getUrlCheckResult((String) args[2]);
                    String[] items = result.split(",");
                    String verdict = items.length > 1 ? items[1] : "";
                    ((SimpleFunctionCallback) args[3]).onCallbackEmptyReturn(args[1],
                            verdict.equals("DANGER") ? 1 : verdict.equals("SAFE") ? 0 : -1);
                    return null;
                }
                break;
            default:
                break;
        }
        throw new NoSuchMethodException("host command " + cmd);
    }
}
