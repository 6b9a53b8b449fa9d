/*
 * Writes tagged log lines through a single FileLogger instance, created when the class loads, that
 * is named "Antiharass" and kept in the app's external cache directory.
 */
package blocker.com.alterel.security.util;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.common.log.BaseFileLog;
import com.common.log.FileLogger;

import java.io.File;

public class AntiharassFileLog extends BaseFileLog {
	private static volatile FileLogger INSTANCE = new AntiharassFileLog();

	private AntiharassFileLog() {
		
	}

	@Override
	public String getName() {
		return "Antiharass";
	}

	@Override
	public File getDirectory() {
		return AntiharassApplication.getContext().getExternalCacheDir();
	}
	
	public static void log(String tag, String msg) {
		INSTANCE.write(tag, msg);
	}
}
