/*
 * Downloads one remote item through the Dropbox client on the AsyncTask background thread,
 * reporting through CloudTransferTask's callbacks with the remote entry attached. transfer
 * resolves the path, then writes either the item or its qualifying children into the local
 * directory through downloadOne, which publishes byte progress via DownloadProgressForwarder.
 * cancel2 sets the cancelled flag, hands the task to DropboxStreamCloser on a new thread and
 * cancels the AsyncTask. streamLock keeps the stream field consistent between those threads.
 */
package com.evrotia.go.backup.pro.net.sync;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Dropbox 下载任务：把云上的文件（或文件夹中的文件）下载到本地目录.
 */
final class BackupAsyncTask extends CloudTransferTask {
	private final DropboxManager manager;
	private final String remotePath;
	private final File localDir;

	/**
	 * Guards stream: downloadOne opens and clears it under this lock, so another thread reading it
	 * sees either the open stream or null.
	 */
	final Object streamLock = new byte[1];
	com.dropbox.client2.e stream;
	private File currentFile;
	private boolean cancelled;

	BackupAsyncTask(DropboxManager manager, String remotePath, File localDir, TransferCallback listener) {
		super(listener, true);
		if (localDir == null) {
			throw new IllegalArgumentException("invalid argument");
		}
		this.manager = manager;
		this.remotePath = remotePath;
		this.localDir = localDir;
	}

	void publishProgress(Long[] progress) {
		super.publishProgress(progress[0], progress[1]);
	}

	/** 取消后删除未下载完的文件 */
	void cleanUp() {
		// Only a file still marked current is unfinished, because downloadOne resets currentFile
		// to null after a complete copy.
		File partial = currentFile;
		if (partial != null && partial.exists()) {
			partial.delete();
		}
	}

	private void downloadOne(com.dropbox.client2.f item, File dir) throws com.dropbox.client2.a.a, IOException {
		synchronized (streamLock) {
			// Once cancel2 has set the flag, no further stream is opened, and any remaining
			// children are skipped without error.
			if (cancelled) {
				return;
			}
			stream = manager.api.a(item.g, null);
		}
		currentFile = new File(dir, item.a());
		FileOutputStream out = new FileOutputStream(currentFile);
		try {
			stream.a(out, new DownloadProgressForwarder(this));
		} finally {
			out.close();
			synchronized (streamLock) {
				stream = null;
			}
		}
		currentFile = null;
	}

	@Override
	Boolean transfer() {
		if (!manager.isAuthenticated()) {
			return fail(16776968, "dropbox service invalid!");
		}
		try {
			if (!localDir.exists()) {
				localDir.mkdirs();
			}
			com.dropbox.client2.f item = manager.api.b(remotePath);
			// When item.m is set, the task fails with code 16776970 and no message.
			if (item.m) {
				errorCode = 16776970;
				return false;
			}
			entry = new DropboxEntry(item, manager.api);
			// When item.d is set, a subdirectory named item.a() is made, and only children with
			// neither d nor m set are downloaded into it, one level deep. Otherwise the item
			// itself lands in localDir.
			if (item.d) {
				File dir = new File(localDir, item.a());
				dir.mkdirs();
				if (item.n != null) {
					for (com.dropbox.client2.f child : item.n) {
						if (!child.d && !child.m) {
							downloadOne(child, dir);
						}
					}
				}
			} else {
				downloadOne(item, localDir);
			}
			return !cancelled;
		} catch (com.dropbox.client2.a.a e) {
			failDropbox(e);
		} catch (IOException e) {
			fail(16776961, "Network error.");
		}
		// Reached only after a failure: removes the half-written file before reporting false.
		cleanUp();
		return false;
	}

	@Override
	public void cancel2() {
		if (!isCancelled() && !cancelled) {
			cancelled = true;
			new Thread(new DropboxStreamCloser(this)).start();
			cancel(true);
		}
	}
}
