/*
 * Starts the merge in MergeProcessActivity when the bound view is clicked; the clicked view is not
 * read.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class MergeClickListener implements View.OnClickListener {
    final MergeProcessActivity activity;

    MergeClickListener(MergeProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startMerge();
    }
}
