package com.evrotia.go.backup.pro.net.sync;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Dropbox 下载任务：把云上的文件（或文件夹中的文件）下载到本地目录.
 */
final class BackupAsyncTask extends AsyncTask<Object, Object, Object> implements Cancelable {
	private final DropboxManager manager;
	private final String remotePath;
	private final File localDir;
	private final TransferCallback listener;

	final Object streamLock = new byte[1];
	com.dropbox.client2.e stream;
	private File currentFile;
	private SyncItem entry;
	private boolean cancelled;
	private int errorCode;
	private String errorMessage;

	BackupAsyncTask(DropboxManager manager, String remotePath, File localDir, TransferCallback listener) {
		if (localDir == null) {
			throw new IllegalArgumentException("invalid argument");
		}
		this.manager = manager;
		this.remotePath = remotePath;
		this.localDir = localDir;
		this.listener = listener;
	}

	void publishProgress(Long[] progress) {
		super.publishProgress(progress[0], progress[1]);
	}

	/** 取消后删除未下载完的文件 */
	void cleanUp() {
		File partial = currentFile;
		if (partial != null && partial.exists()) {
			partial.delete();
		}
	}

	private void downloadOne(com.dropbox.client2.f item, File dir) throws com.dropbox.client2.a.a, IOException {
		synchronized (streamLock) {
			if (cancelled) {
				return;
			}
			stream = manager.api.a(item.g, null);
		}
		currentFile = new File(dir, item.a());
		FileOutputStream out = new FileOutputStream(currentFile);
		try {
			stream.a(out, new ProgressForwarder2(this));
		} finally {
			out.close();
			synchronized (streamLock) {
				stream = null;
			}
		}
		currentFile = null;
	}

	private Boolean download() {
		if (!manager.isAuthenticated2()) {
			errorCode = 16776968;
			errorMessage = "dropbox service invalid!";
			return false;
		}
		try {
			if (!localDir.exists()) {
				localDir.mkdirs();
			}
			com.dropbox.client2.f item = manager.api.b(remotePath);
			if (item.m) {
				errorCode = 16776970;
				return false;
			}
			entry = new DropboxEntry(item, manager.api);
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
		} catch (com.dropbox.client2.a.j e) {
			errorCode = 16776967;
			errorMessage = "This app wasn't authenticated properly.";
		} catch (com.dropbox.client2.a.h e) {
			errorCode = e.b == 404 ? 16776970 : 16777215;
			errorMessage = e.a.b != null ? e.a.b : e.a.a;
		} catch (com.dropbox.client2.a.c e) {
			errorCode = 16776961;
			errorMessage = "Network error.";
		} catch (com.dropbox.client2.a.a e) {
			errorCode = 16777215;
			errorMessage = "unknown error.";
		} catch (IOException e) {
			errorCode = 16776961;
			errorMessage = "Network error.";
		}
		cleanUp();
		return false;
	}

	@Override
	public void cancel2() {
		if (!isCancelled() && !cancelled) {
			cancelled = true;
			new Thread(new StreamCloser2(this)).start();
			cancel(true);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return download();
	}

	@Override
	protected void onCancelled() {
		if (listener != null) {
			listener.onLoaded(null);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (listener != null) {
			if (Boolean.TRUE.equals(result)) {
				listener.onSuccess(entry);
			} else {
				listener.onError(errorCode, errorMessage, entry);
			}
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (listener != null && !isCancelled()) {
			listener.onProgress(((Long) values[0]).longValue(), ((Long) values[1]).longValue(), entry);
		}
	}
}
