/*
 * Abstract logger whose subclass tag picks a level from a config file on external storage and also
 * names that tag's log file. Each message that passes the level check goes to logcat and is handed
 * to FileLog for deferred appending. With no matching config line the level stays -1 and nothing
 * is logged.
 */
package com.common.log;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 
 * 类摘要：简化日志接口，统一入口，集中配置日志开关
 */
public abstract class BaseLogger implements  Logger {

	// Own level scale: a message is logged when logLevel is at least its level
	private static final int LEVEL_ERROR = 2;

	private static final int LEVEL_WARN = 3;

	private static final int LEVEL_DEBUG = 4;

	private static final int LEVEL_INFO = 5;

	private static int processId = Process.myPid();

	private int logLevel = -1;

	public abstract String getTag();


	private String tag = null;

	private String logFilePath = null;

	public BaseLogger() {
		// tag is set first because loadLogLevel and buildLogFilePath both read it; getTag runs
		// during construction, before subclass fields are assigned, so it should not rely on them.
		this.tag = getTag();
		loadLogLevel();
		logFilePath = buildLogFilePath();
	}

	/**
	 * 从SD卡上的cmslog_debug.txt读取"tag=级别"配置
	 */
	private void loadLogLevel() {
		final String path = FileLog.getSdcardPath();
		if (path != null) {
			final String fullName = path + "/cmslog_debug.txt";
			FileReader fis = null;
			BufferedReader br = null;
			try {
				fis = new FileReader(fullName);
				br = new BufferedReader(fis);
				String line;
				// Every line is scanned, so the last line naming this tag wins; "MyTag=d" sets
				// level 4, which enables debug and error but not info, since info needs 5. Nothing
				// after "=" leaves the level unchanged.
				while ((line = br.readLine()) != null) {
					line = line.trim();
					final int pos = line.indexOf("=");
					if (pos != -1) {
						final String left = line.substring(0, pos);
						if (left.equalsIgnoreCase(tag)) {
							if (pos + 1 < line.length()) {
								switch (line.substring(pos + 1).toUpperCase()) {
								case "E":
									logLevel = LEVEL_ERROR;
									break;
								case "W":
									logLevel = LEVEL_WARN;
									break;
								case "D":
									logLevel = LEVEL_DEBUG;
									break;
								case "I":
									logLevel = LEVEL_INFO;
									break;
								default:
									logLevel = -1;
									break;
								}
							}
						}
					}
				}
			} catch (Exception e) {
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private String buildLogFilePath() {
		String filePath = null;
		try {
			// Any failure leaves the path null, and writeLog then skips file output.
			filePath = FileLog.getInstance().getLogDir()
					.getAbsolutePath()
					+ "/" + tag + ".txt";
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return filePath;
	}

	private static String formatWithThread(final String msg) {
		try {
			// "done" becomes "done (pid: 1234, tid: 5678)"; only the file copy gets this suffix,
			// while logcat gets the plain message.
			return String.format("%s (pid: %d, tid: %d)", msg, processId,
					Process.myTid());
		} catch (Throwable e) {
			return msg;
		}
	}

	@Override
	public final void info(String module, String msg) {
		if (logLevel >= LEVEL_INFO) {
			Log.i(tag, "[" + module + "] " + msg);
			writeLog("I", module, formatWithThread(msg));
		}
	}

	@Override
	public final void debug(String module, String msg) {
		if (logLevel >= LEVEL_DEBUG) {
			Log.d(tag, "[" + module + "] " + msg);
			writeLog("D", module, formatWithThread(msg));
		}
	}

	@Override
	public final void error(String module, String msg) {
		if (logLevel >= LEVEL_ERROR) {
			Log.e(tag, "[" + module + "] " + msg);
			writeLog("E", module, formatWithThread(msg));
		}
	}

	@Override
	public final boolean isInfoEnabled() {
		return logLevel >= LEVEL_INFO;
	}

	private void writeLog(String level, String module, String msg) {
		if (!TextUtils.isEmpty(logFilePath) && !TextUtils.isEmpty(tag)) {
			FileLog.getInstance().appendLog(level, module, msg, logFilePath,
					tag);
		}
	}
}
