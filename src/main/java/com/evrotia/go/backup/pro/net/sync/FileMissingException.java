package com.evrotia.go.backup.pro.net.sync;

/**
 *  云上文件已经不存在
 */
public final class FileMissingException extends CloudException {
	public FileMissingException() {
		// Same code that GetFileInfoRunnable reports for a 404 or an inactive entry.
		super(16776970, "cannot find the file");
	}

}
