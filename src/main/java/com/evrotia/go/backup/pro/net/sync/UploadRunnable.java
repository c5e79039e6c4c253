/*
 * Calls a() on the outer task's uploadRequest and then onRequestAborted when a request exists, and
 * afterwards calls startFailed whether or not one existed.
 */
package com.evrotia.go.backup.pro.net.sync;

final class UploadRunnable implements Runnable {
    final DropboxAsyncTask outerTask;

	UploadRunnable(DropboxAsyncTask asynctask) {
	    outerTask = asynctask;
    }

	@Override
	public final void run() {
		if ((this.outerTask.uploadRequest != null)) {
			this.outerTask.uploadRequest.a();
			this.outerTask.onRequestAborted();
		}
		this.outerTask.startFailed();
	}
}
