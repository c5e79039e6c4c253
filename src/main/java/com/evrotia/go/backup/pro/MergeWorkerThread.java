/*
 * Runs doMerge for one path on its own thread, which keeps the merge off the thread that starts
 * it.
 */
package com.evrotia.go.backup.pro;

final class MergeWorkerThread extends Thread {
    final MergeProcessActivity activity;
    final String path;

    MergeWorkerThread(MergeProcessActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void run() {
        activity.doMerge(path);
    }
}
