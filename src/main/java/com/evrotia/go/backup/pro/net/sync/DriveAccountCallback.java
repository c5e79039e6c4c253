package com.evrotia.go.backup.pro.net.sync;

/**
 * Stands between the Drive login task and the caller: the task reports the account name on
 * success, the caller hears the signed-in account (DriveManager.login), as the other providers
 * hand it.
 */
final class DriveAccountCallback implements TransferCallback {
	final DriveManager manager;
	final TransferCallback delegate;

	DriveAccountCallback(DriveManager manager, TransferCallback delegate) {
		this.manager = manager;
		this.delegate = delegate;
	}

	@Override
	public final void onError(int code, String reason, Object userData) {
		if (delegate != null) {
			delegate.onError(code, reason, userData);
		}
	}

	@Override
	public final void onProgress(long progress, long maximum, Object userData) {
	}

	@Override
	public final void onLoaded(Object data) {
	}

	@Override
	public final void onSuccess(Object accountName) {
		if (delegate != null) {
			delegate.onSuccess(manager.login(null));
		}
	}
}
