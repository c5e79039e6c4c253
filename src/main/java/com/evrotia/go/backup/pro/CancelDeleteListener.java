package com.evrotia.go.backup.pro;

/**
 * Runs on its own thread when a screen started from the cache screen returns: scans again.
 */
final class CancelDeleteListener implements Runnable {
    final ClearDataActivity activity;

    CancelDeleteListener(ClearDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadCacheData();
    }
}
