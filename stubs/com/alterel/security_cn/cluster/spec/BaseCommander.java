/*
 * Stand-in for the host app's plug-in framework class com.alterel.security_cn.cluster.spec.BaseCommander
 * (not rebuilt here). The host creates the plug-in's commander by class name and sends it command ids;
 * the commander answers from the table its subclass builds.
 */
package com.alterel.security_cn.cluster.spec;

import android.util.SparseArray;

public abstract class BaseCommander {
    private SparseArray<CommandInvoker> commands;

    protected abstract SparseArray<CommandInvoker> buildFancyCommands();

    /**
     * Runs the command registered under id. The table is built on the first call. An id the
     * plug-in does not serve throws NoSuchMethodException, as invokeHost does the other way.
     */
    public Object invoke(int id, Object... params) throws NoSuchMethodException {
        CommandInvoker invoker;
        synchronized (this) {
            if (commands == null) {
                commands = buildFancyCommands();
            }
            invoker = commands == null ? null : commands.get(id);
        }
        if (invoker == null) {
            throw new NoSuchMethodException("plug-in command " + id);
        }
        return invoker.invoke(params == null ? new Object[0] : params);
    }
}
