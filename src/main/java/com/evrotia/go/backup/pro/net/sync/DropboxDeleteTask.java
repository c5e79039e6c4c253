/*
 * Runs api.c once on the path, turns any thrown exception into a numeric error code and message,
 * then reports the result to the callback if there is one: onError, or onSuccess(null).
 */
package com.evrotia.go.backup.pro.net.sync;

/**
 * 对Dropbox路径执行操作并回调结果的任务
 */
final class DropboxDeleteTask implements Runnable {
	final String path;
	final TransferCallback callback;
	final DropboxManager manager;

	int errorCode;
	String errorMessage;

	DropboxDeleteTask(DropboxManager manager, String path, TransferCallback callback) {
		this.manager = manager;
		this.path = path;
		this.callback = callback;
		// Zero means no error, and run reports success only if this is still zero after the call.
		this.errorCode = 0;
	}

	@Override
	public final void run() {
		try {
			manager.api.c(path);

		} catch (com.dropbox.client2.a.j e) {
			e.printStackTrace();
			errorCode = 16776967;
			errorMessage = "This app wasn't authenticated properly.";

		} catch (com.dropbox.client2.a.c e) {
			e.printStackTrace();
			errorCode = 16776961;
			errorMessage = "Network error.";

		} catch (com.dropbox.client2.a.e e) {
			e.printStackTrace();
			errorCode = 16776965;
			errorMessage = "Dropbox error.";

		} catch (com.dropbox.client2.a.h e) {
			e.printStackTrace();
			// 服务器返回404时使用单独的错误码
			if (e.b == 404) {
				// A 404 status gets its own code; any other status shares the generic code.
				errorCode = 16776970;
				
			} else {
				errorCode = 16777215;
			}
			
			// The message comes from e.a.b, or from e.a.a when that is null.
			errorMessage = e.a.b;
			if (errorMessage == null) {
				errorMessage = e.a.a;
			}

		} catch (com.dropbox.client2.a.a e) {
			e.printStackTrace();
			errorCode = 16777215;
			errorMessage = "unknown error.";

		} catch (Exception e) {
			e.printStackTrace();
			errorCode = 16777215;
			errorMessage = "unknown error.";
		}

		// With no callback the result is dropped, and the error state is left only in the fields.
		if (callback != null) {
			if (errorCode != 0) {
				callback.onError(errorCode, errorMessage, null);
			} else {
				callback.onSuccess(null);
			}
		}
	}
}
