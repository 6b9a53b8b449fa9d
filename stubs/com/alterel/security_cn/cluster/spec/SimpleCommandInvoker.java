/*
 * Stand-in for the host app's plug-in framework class com.alterel.security_cn.cluster.spec.SimpleCommandInvoker
 * (not rebuilt here). A command overrides the one form it needs: with arguments and a result (invoke),
 * a result only (invokeEmptyArgs), arguments only (invokeEmptyReturn) or neither (invokeOnly).
 */
package com.alterel.security_cn.cluster.spec;

public abstract class SimpleCommandInvoker implements CommandInvoker {

    @Override
    public Object invoke(Object... params) {
        invokeEmptyReturn(params);
        invokeOnly();
        return invokeEmptyArgs();
    }

    public Object invokeEmptyArgs() {
        return null;
    }

    public void invokeEmptyReturn(Object... params) {
    }

    public void invokeOnly() {
    }
}
