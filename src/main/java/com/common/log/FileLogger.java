package com.common.log;

/**
 * 
 * 文件日志接口
 *
 */
public interface FileLogger {

	public void write(String tag, String msg);
}
