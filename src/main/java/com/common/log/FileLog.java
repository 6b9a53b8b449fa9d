/*
 * Lazily created singleton that owns the log directory on external storage and turns each log line
 * into a FileWriteTask posted to BackgroundThread's handler, so callers only queue the write.
 */
package com.common.log;

import android.os.Environment;
import android.util.Log;

import com.common.device.BackgroundThread;

import java.io.File;

/**
 * 
 * 日志文件管理器
 * 
 */
public class FileLog {

	private File logDir;

	public final File getLogDir() {
		return logDir;
	}

	private static volatile FileLog instance = null;

	public static FileLog getInstance() {
		if (instance == null) {
			synchronized (FileLog.class) {
				if (instance == null) {
					instance = new FileLog();
				}
			}
		}
		return instance;
	}

	/**
	 * 创建日志目录
	 */
	private FileLog() {
		try {
			this.logDir = new File(getSdcardPath() + "/CmsLog");
			if (!this.logDir.exists()) {
				logDir.mkdir();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * 将日志写入日志文件
	 */
	public final synchronized void appendLog(String level, String module, String msg,
			String filePath, String tag) {
		// The lock covers only the post; the file write runs later, when the handler runs the
		// task.
		BackgroundThread.getHandler().post(
				new FileWriteTask(filePath, tag, level, module, msg));
	}

	/**
	 * 获取SD卡路径
	 */
	public static String getSdcardPath() {
		String state = "";
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception e) {

		}
		String sdDir = null;
		// Returns null unless the state equals "mounted", ignoring case; if reading the state
		// throws, it stays "" and also yields null.
		if (state.equalsIgnoreCase("mounted")) {
			sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			Log.e("FileLog", "====没有sdcard读写权限");
		}

		return sdDir;
	}

}
