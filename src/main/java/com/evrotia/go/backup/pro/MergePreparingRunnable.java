/*
 * Shows the activity's progress dialog with the preparing message; because this is a Runnable, it
 * can be posted to run later.
 */
package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.ex.R;

final class MergePreparingRunnable implements Runnable {
    final MergeProcessActivity activity;

    MergePreparingRunnable(MergeProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showProgressDialog(activity
                .getString(R.string.msg_preparing));
    }
}
