/*
 * Stand-in for the host app's plug-in framework type com.alterel.security_cn.cluster.mipush.MiPushListener
 * (not rebuilt here): a push-message listener a plug-in may give the host. Nothing in the plug-in
 * implements it, so it is a marker type.
 */
package com.alterel.security_cn.cluster.mipush;

public interface MiPushListener {
}
