/*
 * Runnable that appends a single log line to a given file, opening and closing the file within
 * each run.
 */
package com.common.log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class FileWriteTask implements Runnable {

	private String filePath;

	private String level;

	private String module;

	private String msg;

	private String tag;

	FileWriteTask(String filePath, String tag, String level,
			String module, String msg) {
		super();
		this.filePath = filePath;
		this.tag = tag;
		this.level = level;
		this.module = module;
		this.msg = msg;
	}

	@Override
	public final void run() {
		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(filePath, true);
			StringBuilder builder = new StringBuilder();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"[yyyy-MM-dd HH:mm:ss.SSS] ");
			// Lines look like "[timestamp] MyTag/D/net:msg (pid: 1, tid: 2)" with CRLF, the
			// timestamp given to milliseconds.
			builder.append(simpleDateFormat
					.format(new Date(System.currentTimeMillis())).toString());
			builder.append(tag + "/");
			builder.append(level + "/" + module);
			builder.append(":");
			builder.append(msg + "\r\n");
			fileWriter.write(builder.toString());
			fileWriter.flush();
			// Closed here on success and again in finally for the exception path; closing the
			// writer a second time has no effect.
			fileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
