/*
 * Selection listener that keeps backupButton clickable only while the summary list is in viewMode
 * 4 and at least one entry is selected.
 */
package com.evrotia.go.backup.recent.activity;

import android.graphics.Color;

import com.evrotia.go.backup.pro.recent.summaryentry.GroupAdapter;
import com.evrotia.go.backup.pro.recent.summaryentry.SelectionChangeListener;

final class DeleteButtonStateListener implements SelectionChangeListener {
    final SummaryViewManagerActivity activity;

    DeleteButtonStateListener(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelectionChanged() {
        // Outside viewMode 4, which EditModeClickListener sets when it relabels backupButton as
        // delete, the button is left untouched.
        if (this.activity.viewMode == 4) {
            if (((GroupAdapter) this.activity.expandableAdapter).getSelectedItems().size() > 0) {
                this.activity.backupButton.setTextColor(Color.RED);
                this.activity.backupButton.setClickable(true);
                return;
            }
            // An empty selection returns the button to the same unclickable state and color that
            // EditModeClickListener gives it on entering mode 4.
            this.activity.backupButton.setClickable(false);
            this.activity.backupButton.setTextColor(-11513776);
        }
    }
}
