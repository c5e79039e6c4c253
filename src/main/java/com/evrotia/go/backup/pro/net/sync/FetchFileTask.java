/*
 * Looks up a SyncItem by Drive file id through the manager and passes it to the callback, turning
 * a DriveException into an error callback on whatever thread runs this Runnable.
 */
package com.evrotia.go.backup.pro.net.sync;

final class FetchFileTask implements Runnable {
    private final String fileId;
    private final TransferCallback callback;
    final DriveManager manager;

    FetchFileTask(DriveManager manager, String fileId, TransferCallback callback) {
        this.manager = manager;
        this.fileId = fileId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            SyncItem result = manager.getSyncItem(fileId);
            callback.onSuccess(result);
        } catch (DriveException e) {
            callback.onError(e.getErrorCode(), e.getMessage(), null);
        }
    }

}
