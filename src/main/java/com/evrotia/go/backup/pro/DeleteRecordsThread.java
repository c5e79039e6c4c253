package com.evrotia.go.backup.pro;

/**
 * Deletes the selected records off the UI thread, then tells the activity's handler (message 1).
 */
final class DeleteRecordsThread extends Thread {
    final BatchDeleteRecordsActivity activity;

    DeleteRecordsThread(BatchDeleteRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BatchDeleteRecordsActivity.deleteSelectedRecords(activity);
        activity.handler.sendEmptyMessage(1);
    }
}
