/*
 * Base AsyncTask for one cloud transfer. start runs transfer on the background thread, and
 * subclasses record failures through fail, failDrive or failDropbox. onPostExecute then maps the
 * Boolean result to onSuccess or onError on the listener. A cancelled task reports onLoaded(null)
 * instead, and progress arrives as a pair of Long values through onProgressUpdate.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.os.AsyncTask;

import com.google.api.client.http.HttpResponseException;

import java.io.IOException;

/**
 * 云盘上传/下载任务的共同部分：错误码、结果与进度回调.
 * 下载任务在回调中带上云上条目，上传任务出错和进度时带 null.
 */
abstract class CloudTransferTask extends AsyncTask<Object, Object, Object> implements Cancelable {
	private final TransferCallback listener;
	private final boolean download;
	SyncItem entry;
	boolean failed;
	int errorCode;
	String errorMessage;

	CloudTransferTask(TransferCallback listener, boolean download) {
		this.listener = listener;
		this.download = download;
	}

	/** 后台执行传输，成功返回 true */
	abstract Boolean transfer();

	/** 开始传输，返回任务以便取消 */
	final Cancelable start() {
		execute(new Object[0]);
		return this;
	}

	/** 记下错误码和信息，返回 false */
	final Boolean fail(int code, String message) {
		errorCode = code;
		errorMessage = message;
		return false;
	}

	/** Google Drive 请求的错误 */
	final void failDrive(IOException e) {
		if (e instanceof HttpResponseException) {
			// Example: an HTTP 404 records 16776970, any other HTTP status records 16777215 with
			// the response message, and a plain IOException records 16776961.
			fail(((HttpResponseException) e).getStatusCode() == 404 ? 16776970 : 16777215, e.getMessage());
		} else {
			fail(16776961, "Network error.");
		}
	}

	/** Dropbox 请求的错误 */
	final void failDropbox(com.dropbox.client2.a.a e) {
		if (e instanceof com.dropbox.client2.a.j) {
			fail(16776967, "This app wasn't authenticated properly.");
		} else if (e instanceof com.dropbox.client2.a.h) {
			com.dropbox.client2.a.h error = (com.dropbox.client2.a.h) e;
			// Status 404 maps to 16776970 and any other status to 16777215; the message is
			// error.a.b, or error.a.a when that is null.
			fail(error.b == 404 ? 16776970 : 16777215, error.a.b != null ? error.a.b : error.a.a);
		} else if (e instanceof com.dropbox.client2.a.c) {
			fail(16776961, "Network error.");
		} else {
			fail(16777215, "unknown error.");
		}
	}

	private SyncItem reportedEntry() {
		return download ? entry : null;
	}

	@Override
	public void cancel2() {
		if (!isCancelled()) {
			cancel(true);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return transfer();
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
			// Success needs both a TRUE result and a clear failed flag; anything else, including a
			// null result, goes to onError.
			if (Boolean.TRUE.equals(result) && !failed) {
				listener.onSuccess(entry);
			} else {
				listener.onError(errorCode, errorMessage, reportedEntry());
			}
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (listener != null && !isCancelled()) {
			// Subclasses must publish exactly two Long values, transferred then total; updates
			// that arrive after a cancel are dropped.
			listener.onProgress(((Long) values[0]).longValue(), ((Long) values[1]).longValue(), reportedEntry());
		}
	}
}
