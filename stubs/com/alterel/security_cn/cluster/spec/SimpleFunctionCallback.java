/*
 * Stand-in for the host app's plug-in framework class com.alterel.security_cn.cluster.spec.SimpleFunctionCallback
 * (not rebuilt here): a callback the plug-in hands to the host in invokeHost arguments; the host calls
 * back the form it needs.
 */
package com.alterel.security_cn.cluster.spec;

public abstract class SimpleFunctionCallback {

    public Object onCallbackEmptyArgs() {
        return null;
    }

    public void onCallbackEmptyReturn(Object... params) {
    }
}
