/*
 * Two-step click handler for the time view: from timeState 0 the first click enters delete mode
 * (timeState 2), and later clicks open the delete confirmation dialog only when records are
 * checked.
 */
package com.evrotia.go.backup.recent.activity;

import android.graphics.Color;
import android.view.View;

import com.evrotia.go.recordlist.RecordListAdapter;

import java.util.HashMap;

final class SummaryDeleteModeClickListener implements View.OnClickListener {
    final SummaryViewManagerActivity activity;

    SummaryDeleteModeClickListener(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.timeState == 0) {
            // Entering delete mode hides timeDivider, viewIcon and mergeButton and starts
            // deleteButton unclickable; in timeState 2, SelectionStateUpdater's branch is what
            // turns it back on once an entry is checked.
            this.activity.timeState = 2;
            this.activity.timeDivider.setVisibility(View.GONE);
            this.activity.viewIcon.setVisibility(View.GONE);
            this.activity.deleteButton.setTextColor(-11513776);
            this.activity.deleteButton.setClickable(false);
            this.activity.mergeButton.setVisibility(View.GONE);
            this.activity.mergeButton.setTextColor(Color.WHITE);
            ((RecordListAdapter) this.activity.recordAdapter).clearSelection();
            ((RecordListAdapter) this.activity.recordAdapter).setMode(2);
            // Selection is cleared and mode 2 set before returning, so delete mode starts with
            // nothing checked and this entering click does not open the dialog.
            return;
        }
        // Any timeState other than 0 reaches this check, merge mode included.
        HashMap<Long, Boolean> checkedIds = ((RecordListAdapter) this.activity.recordAdapter).getCheckedIds();
        if (checkedIds != null && checkedIds.size() > 0) {
            SummaryViewManagerActivity.showDeleteRecordsDialog(this.activity);
        }
    }
}
