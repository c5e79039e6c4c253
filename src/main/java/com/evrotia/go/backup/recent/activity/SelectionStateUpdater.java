/*
 * Selection listener that enables the action button for the current time-view mode: in timeState 1
 * the merge button needs at least two entries in getCheckedIds, in timeState 2 the delete button
 * needs at least one; other states change nothing.
 */
package com.evrotia.go.backup.recent.activity;

import android.graphics.Color;

import com.evrotia.go.recordlist.RecordListAdapter;
import com.evrotia.go.recordlist.SelectionListener;

import java.util.HashMap;

final class SelectionStateUpdater implements SelectionListener {
    final SummaryViewManagerActivity activity;

    SelectionStateUpdater(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelectionChanged() {
        if (this.activity.timeState == 1) {
            HashMap<Long, Boolean> checkedIds = ((RecordListAdapter) this.activity.recordAdapter).getCheckedIds();
            // Merging needs two or more entries; for example, a size of 1 falls through to the
            // disabled branch.
            if (checkedIds != null && checkedIds.size() >= 2) {
                this.activity.mergeButton.setClickable(true);
                this.activity.mergeButton.setTextColor(-13519130);
                return;
            }
            // A null map is treated like too few entries and disables the button.
            this.activity.mergeButton.setClickable(false);
            this.activity.mergeButton.setTextColor(-11513776);
        } else if (this.activity.timeState == 2) {
            HashMap<Long, Boolean> selectedIds = ((RecordListAdapter) this.activity.recordAdapter).getCheckedIds();
            // One entry is enough for delete; a null or empty map disables the button.
            if (selectedIds != null && selectedIds.size() > 0) {
                this.activity.deleteButton.setClickable(true);
                this.activity.deleteButton.setTextColor(Color.RED);
                return;
            }
            this.activity.deleteButton.setClickable(false);
            this.activity.deleteButton.setTextColor(-11513776);
        }
    }
}
