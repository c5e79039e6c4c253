/*
 * Turns a callback-based CloudStorage upload or download into a blocking call. The static
 * factories start the transfer with the new object as callback, then wait on a one-count latch
 * that onSuccess, onError or onLoaded releases; the caller reads success, errorCode, errorMessage
 * and result afterwards. It must not be called on the thread that delivers the callbacks: tasks
 * built on CloudTransferTask report on the main thread, so waiting there would never end.
 */
package com.evrotia.go.backup.pro.net.sync;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * 在工作线程中等待一次云端传输（上传/下载/删除）结束，返回是否成功.
 */
final class CloudTransfer implements TransferCallback {
	private final CountDownLatch done = new CountDownLatch(1);
	private final TransferCallback progress;
	volatile boolean success;
	volatile int errorCode;
	volatile String errorMessage;
	volatile Object result;

	private CloudTransfer(TransferCallback progress) {
		this.progress = progress;
	}

	static CloudTransfer upload(CloudStorage storage, File file, String remotePath, TransferCallback progress) {
		CloudTransfer t = new CloudTransfer(progress);
		storage.uploadFile(file, remotePath, t);
		t.await();
		return t;
	}

	static CloudTransfer download(CloudStorage storage, String remotePath, File dir, TransferCallback progress) {
		CloudTransfer t = new CloudTransfer(progress);
		storage.downloadFile(remotePath, dir, t);
		t.await();
		return t;
	}

	private void await() {
		try {
			done.await();
		} catch (InterruptedException e) {
			// An interrupted wait leaves success false and records 16777215 with the message
			// interrupted.
			errorCode = 16777215;
			errorMessage = "interrupted";
		}
	}

	@Override
	public void onSuccess(Object result) {
		this.result = result;
		success = true;
		done.countDown();
	}

	@Override
	public void onError(int errorCode, String errorMsg, Object result) {
		this.errorCode = errorCode;
		this.errorMessage = errorMsg;
		done.countDown();
	}

	@Override
	public void onProgress(long transferredSize, long totalSize, Object result) {
		if (progress != null) {
			progress.onProgress(transferredSize, totalSize, result);
		}
	}

	@Override
	public void onLoaded(Object result) {
		// CloudTransferTask sends onLoaded on cancel; success stays false.
		errorMessage = "cancelled";
		done.countDown();
	}
}
