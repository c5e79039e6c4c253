/*
 * Closes a DownloadTask's open input stream from a separate thread, holding the task's lock so it
 * cannot race the stream's assignment, then clears the field even when closing fails.
 */
package com.evrotia.go.backup.pro.net.sync;

import java.io.IOException;

/**
 * 手动关闭流的异步流关闭线程
 */
final class StreamCloser implements Runnable {
	final DownloadTask manager;
	StreamCloser(DownloadTask manager) {
		this.manager = manager;
	}
	@Override
	public final void run() {
		try {
			synchronized (manager.lock) {
				if (manager.inputStream != null) {
					manager.inputStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			manager.inputStream = null;
		}
	}
}
