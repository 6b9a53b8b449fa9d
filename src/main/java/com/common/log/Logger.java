/*
 * Logging contract: every message carries a module label, plus an info-level check.
 */
package com.common.log;

/**
 * 
 * logger接口
 *
 */
public interface Logger {

	public void info(String module, String msg);

	public void debug(String module, String msg);

	public void error(String module, String msg);

	public boolean isInfoEnabled();
}
