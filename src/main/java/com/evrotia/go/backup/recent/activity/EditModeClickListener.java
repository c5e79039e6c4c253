/*
 * Click handler with two roles keyed on viewMode: from mode 3 it switches the summary list into
 * delete mode, and in any other mode it opens the batch delete dialog when the GroupAdapter holds
 * a selection.
 */
package com.evrotia.go.backup.recent.activity;

import android.view.View;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.recent.summaryentry.GroupAdapter;

final class EditModeClickListener implements View.OnClickListener {
    final SummaryViewManagerActivity activity;

    EditModeClickListener(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.viewMode == 3) {
            // Entering delete mode hides restoreButton and viewIcon, relabels backupButton as
            // delete and starts it unclickable, then clears any earlier selection before the
            // adapter gets display mode 1, so delete mode never starts with entries chosen.
            this.activity.viewMode = 4;
            this.activity.restoreButton.setVisibility(View.GONE);
            this.activity.viewIcon.setVisibility(View.GONE);
            this.activity.backupButton.setText(R.string.delete);
            this.activity.backupButton.setTextColor(-11513776);
            this.activity.backupButton.setClickable(false);
            this.activity.expandableList.setOnChildClickListener(this.activity.normalClickListener);
            ((GroupAdapter) this.activity.expandableAdapter).clearSelection();
            ((GroupAdapter) this.activity.expandableAdapter).setDisplayMode(1);
            // 4103 makes the handler recompute list visibility and rerun recordListener on the
            // handler's thread.
            this.activity.handler.sendEmptyMessage(4103);
        } else if (((GroupAdapter) this.activity.expandableAdapter).getSelectedItems().size() > 0) {
            SummaryViewManagerActivity.showBatchDeleteDialog(this.activity);
        }
    }
}
