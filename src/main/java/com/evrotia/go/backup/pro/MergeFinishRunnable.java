/*
 * Ends the merge screen: while holding the activity's lock, it clears the running flag, disposes
 * of the progress dialog and the service binder, then finishes the activity, so other code holding
 * that lock sees all of these steps or none.
 */
package com.evrotia.go.backup.pro;

final class MergeFinishRunnable implements Runnable {
    final MergeProcessActivity activity;

    MergeFinishRunnable(MergeProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        synchronized (activity.lock) {
            activity.running = false;
            activity.disposeProgressDialog();
            activity.disposeServiceBinder();
            activity.finish();
        }
    }
}
