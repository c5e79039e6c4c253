package com.evrotia.go.backup.pro.net.sync;

final class FetchFileTask implements Runnable {
    private final String fileId;
    private final SyncCallback callback;
    final DriveManager manager;

    FetchFileTask(DriveManager manager, String fileId, SyncCallback callback) {
        this.manager = manager;
        this.fileId = fileId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            DownloadItem result = manager.getDownloadItem(fileId);
            callback.onSuccess(result);
        } catch (DriveException e) {
            callback.onError(e.getErrorCode(), e.getMessage(), null);
        }
    }

}
