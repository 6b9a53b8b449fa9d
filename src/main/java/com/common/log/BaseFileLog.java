package com.common.log;

import com.common.device.BackgroundThread;

import java.io.File;

/**
 * 
 * 文件日志基类：子类给出日志名和目录，日志追加写入 目录/日志名.txt
 *
 */
public abstract class BaseFileLog implements FileLogger {

	public abstract String getName();

	public abstract File getDirectory();

	@Override
	public void write(String tag, String msg) {
		try {
			File dir = getDirectory();
			if (dir == null) {
				return;
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String filePath = new File(dir, getName() + ".txt").getAbsolutePath();
			BackgroundThread.getHandler().post(
					new FileWriteTask(filePath, getName(), "D", tag, msg));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
