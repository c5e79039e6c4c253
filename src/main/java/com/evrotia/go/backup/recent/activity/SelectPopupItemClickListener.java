/*
 * Handles a choice in the selection popup: it closes the popup, then row 0 turns batch mode off
 * and row 1 turns it on; other rows only close the popup.
 */
package com.evrotia.go.backup.recent.activity;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.go.recordlist.RecordListAdapter;

final class SelectPopupItemClickListener implements AdapterView.OnItemClickListener {
    final SummaryViewManagerActivity activity;

    SelectPopupItemClickListener(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first means the popup closes even for rows that change nothing.
        this.activity.dismissPopup();
        if (position == 0) {
            ((RecordListAdapter) this.activity.recordAdapter).setBatchMode(false);
        } else if (position == 1) {
            ((RecordListAdapter) this.activity.recordAdapter).setBatchMode(true);
        }
    }
}
