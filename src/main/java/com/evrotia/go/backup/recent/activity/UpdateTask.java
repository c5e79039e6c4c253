/*
 * Runnable that only calls updateRecords on the activity; whoever runs it chooses the thread.
 */
package com.evrotia.go.backup.recent.activity;

final class UpdateTask implements Runnable {
    final SummaryViewManagerActivity activity;

    UpdateTask(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SummaryViewManagerActivity.updateRecords(this.activity);
    }
}
