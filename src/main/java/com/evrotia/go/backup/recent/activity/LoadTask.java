package com.evrotia.go.backup.recent.activity;

final class LoadTask implements Runnable {
    final SummaryViewManagerActivity activity;

    LoadTask(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    /**
     * Runnable wrapper for loadSummaryData; whoever starts it picks the thread.
     */
    @Override
    public final void run() {
        SummaryViewManagerActivity.loadSummaryData(this.activity);
    }
}
