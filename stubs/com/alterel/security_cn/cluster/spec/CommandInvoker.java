/*
 * Stand-in for the host app's plug-in framework type com.alterel.security_cn.cluster.spec.CommandInvoker
 * (not rebuilt here): one entry of a plug-in's command table.
 */
package com.alterel.security_cn.cluster.spec;

public interface CommandInvoker {
    Object invoke(Object... params);
}
