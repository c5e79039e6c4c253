/*
 * Passes each a(bytes, total) call to the owning DropboxAsyncTask's publishProgress with bytes
 * only, dropping total.
 */
package com.evrotia.go.backup.pro.net.sync;

final class ProgressForwarder extends com.dropbox.client2.j {

    final DropboxAsyncTask outerTask;

	ProgressForwarder(DropboxAsyncTask asynctask) {
	    outerTask = asynctask;
    }

	@Override
	public final void a(long bytes, long total) {
		this.outerTask.publishProgress(bytes); //bytes为已传输的byte数量
	}
	
}
