/*
 * Captures one step value and its payload at creation, so that notifyInternal can run with them
 * later on whichever thread runs this Runnable.
 */
package com.evrotia.go.backup.pro;

final class MergeStepRunnable implements Runnable {
    final MergeProcessActivity activity;
    final int step;
    final Object payload;

    MergeStepRunnable(MergeProcessActivity activity, int step, Object payload) {
        this.activity = activity;
        this.step = step;
        this.payload = payload;
    }

    @Override
    public final void run() {
        activity.notifyInternal(step, payload);
    }
}
