/*
 * Looks up the SyncItem for one path through the DriveManager and passes it to callback.onSuccess,
 * or forwards a DriveException's code and message to onError.
 */
package com.evrotia.go.backup.pro.net.sync;

final class DriveFetchTask implements Runnable {
	final DriveManager manager;

	final String filePath;

	final TransferCallback callback;

	DriveFetchTask(DriveManager driveManager, String path, TransferCallback callback) {
		this.manager = driveManager;
		this.filePath = path;
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			SyncItem si = manager.getSyncItem(filePath);
			callback.onSuccess(si);
		} catch (DriveException e) {
			callback.onError(e.getErrorCode(), e.getMessage(), null);
		}
	}
}
