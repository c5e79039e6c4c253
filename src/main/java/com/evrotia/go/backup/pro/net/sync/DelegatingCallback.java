/*
 * Wraps a callback so that a successful result is stored as the manager's account and saved before
 * the wrapped callback hears of it. Errors pass straight through, and progress and load events are
 * dropped.
 */
package com.evrotia.go.backup.pro.net.sync;

// 一个回调对象的内部代理类,对于onSuccess方法, 会额外处理account对象
final class DelegatingCallback implements TransferCallback {
	final TransferCallback delegate;
	final DropboxManager task;

	DelegatingCallback(DropboxManager task, TransferCallback delegate) {
		this.task = task;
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

	// 成功时返回的结果是Cloud Account
	@Override
	public final void onSuccess(Object account) {
		// 保存Account信息
		task.account = (CloudAccount) account;
		// Saving runs before the delegate is notified, so saveAccount has finished by the time the
		// delegate's onSuccess runs.
		task.saveAccount(task.context, task.account);
		// 通知代理回调
		if (delegate != null) {
			delegate.onSuccess(task.account);
		}
	}
}
