/*
 * Passes each progress report from a(progress, maximum) to the task's publishProgress as a
 * two-element Long array, with progress first.
 */
package com.evrotia.go.backup.pro.net.sync;

// 将Dropbox库的进度回调信息转发给任务,这是一个内部类
final class DownloadProgressForwarder extends com.dropbox.client2.j {
	final BackupAsyncTask task;

	DownloadProgressForwarder(BackupAsyncTask task) {
		this.task = task;
	}

	@Override
	public final void a(long progress, long maximum) {
		task.publishProgress(new Long[]{progress, maximum});
	}
}
