package com.evrotia.go.backup.pro.net.sync;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Dropbox 上传任务：把一个本地文件上传（覆盖）到云上的路径.
 */
final class DropboxAsyncTask extends AsyncTask<Object, Object, Object> implements Cancelable {
	private final DropboxManager manager;
	private final File localFile;
	private final String remotePath;
	private final TransferCallback listener;

	com.dropbox.client2.g uploadRequest;
	private SyncItem entry;
	private boolean aborted;
	private boolean failed;
	private int errorCode;
	private String errorMessage;

	DropboxAsyncTask(DropboxManager manager, File localFile, String remotePath, TransferCallback listener) {
		this.manager = manager;
		this.localFile = localFile;
		this.remotePath = remotePath;
		this.listener = listener;
	}

	/** 上传请求已被中止 */
	void onRequestAborted() {
		aborted = true;
	}

	/** 任务被取消，作失败处理 */
	void startFailed() {
		failed = true;
		errorCode = 16777215;
		errorMessage = "upload cancelled";
	}

	void publishProgress(long bytes) {
		super.publishProgress(Long.valueOf(bytes));
	}

	private Boolean upload() {
		if (!manager.isAuthenticated2()) {
			errorCode = 16776968;
			errorMessage = "dropbox service invalid!";
			return false;
		}
		if (localFile == null || !localFile.isFile()) {
			errorCode = 16776970;
			errorMessage = "cannot find the file";
			return false;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(localFile);
			synchronized (this) {
				if (aborted || failed) {
					return false;
				}
				uploadRequest = manager.api.a(remotePath, in, localFile.length(), new ProgressForwarder(this));
			}
			com.dropbox.client2.f result = uploadRequest.b();
			entry = new DropboxEntry(result, manager.api);
			return true;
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
		} finally {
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
		if (!isCancelled()) {
			new Thread(new UploadRunnable(this)).start();
			cancel(true);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return upload();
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
			if (Boolean.TRUE.equals(result) && !failed) {
				listener.onSuccess(entry);
			} else {
				listener.onError(errorCode, errorMessage, null);
			}
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (listener != null && !isCancelled()) {
			listener.onProgress(((Long) values[0]).longValue(), localFile.length(), null);
		}
	}
}
