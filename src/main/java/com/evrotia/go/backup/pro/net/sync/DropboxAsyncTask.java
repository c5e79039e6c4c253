/*
 * Uploads a local file to a Dropbox path through the manager's api client. `transfer` creates
 * `uploadRequest` inside a block locked on the task, after checking the `aborted` and `failed`
 * flags that `onRequestAborted` and `startFailed` set. Byte counts from the request's
 * `ProgressForwarder` come back through `publishProgress(long)`, which uses the file length as the
 * total. `cancel2` starts an `UploadRunnable` on its own thread and then cancels the task.
 */
package com.evrotia.go.backup.pro.net.sync;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Dropbox 上传任务：把一个本地文件上传（覆盖）到云上的路径.
 */
final class DropboxAsyncTask extends CloudTransferTask {
	private final DropboxManager manager;
	private final File localFile;
	private final String remotePath;

	com.dropbox.client2.g uploadRequest;
	private boolean aborted;

	DropboxAsyncTask(DropboxManager manager, File localFile, String remotePath, TransferCallback listener) {
		super(listener, false);
		this.manager = manager;
		this.localFile = localFile;
		this.remotePath = remotePath;
	}

	/** 上传请求已被中止 */
	void onRequestAborted() {
		aborted = true;
	}

	/** 任务被取消，作失败处理 */
	void startFailed() {
		failed = true;
		fail(16777215, "upload cancelled");
	}

	/**
	 * Adapts a single byte count to the two-argument base method; for example, 512 of a 2048-byte
	 * file reports 512/2048.
	 */
	void publishProgress(long bytes) {
		super.publishProgress(bytes, localFile.length());
	}

	@Override
	Boolean transfer() {
		if (!manager.isAuthenticated()) {
			return fail(16776968, "dropbox service invalid!");
		}
		if (localFile == null || !localFile.isFile()) {
			return fail(16776970, "cannot find the file");
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(localFile);
			// The flag check and the creation of `uploadRequest` share one lock, so a cancel
			// flagged before this point ends the task without an upload being started.
			synchronized (this) {
				if (aborted || failed) {
					return false;
				}
				uploadRequest = manager.api.a(remotePath, in, localFile.length(), new ProgressForwarder(this));
			}
			// Blocks until the upload completes, and the returned entry becomes the task's result.
			com.dropbox.client2.f result = uploadRequest.b();
			entry = new DropboxEntry(result, manager.api);
			return true;
		} catch (com.dropbox.client2.a.a e) {
			failDropbox(e);
		} catch (IOException e) {
			fail(16776961, "Network error.");
		} finally {
			// The stream is closed on every exit path, including the early return taken inside the
			// locked block.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	@Override
	public void cancel2() {
		// Only acts while the task is not yet cancelled, so repeated calls start at most one extra
		// thread per task that isn't yet cancelled.
		if (!isCancelled()) {
			new Thread(new UploadRunnable(this)).start();
			cancel(true);
		}
	}
}
