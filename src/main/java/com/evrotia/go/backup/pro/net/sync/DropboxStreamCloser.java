/*
 * Closes a `BackupAsyncTask`'s open stream while holding its `streamLock`, so the close cannot
 * interleave with other code that locks it, and then runs the task's `cleanUp`.
 */
package com.evrotia.go.backup.pro.net.sync;

import java.io.IOException;

// 关闭任务的流并执行清理
final class DropboxStreamCloser implements Runnable {
	final BackupAsyncTask task;

	DropboxStreamCloser(BackupAsyncTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		try {
			// cleanUp runs in finally, even when close throws.
			synchronized (task.streamLock) {
				// If there is no stream, only `cleanUp` runs.
				if (task.stream != null) {
					task.stream.close();
				}
			}
		} catch (IOException e) {
			// 忽略关闭时的异常,清理方法总会在finally中调用
			e.printStackTrace();
			return;
		} finally {
			task.cleanUp();
		}
	}
}
