/*
 * Child click handler for the summary list: each click toggles the clicked SummaryEntry in or out
 * of the GroupAdapter's selection map, notifies recordListener so dependent buttons can follow the
 * new selection, and redraws the list.
 */
package com.evrotia.go.backup.recent.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.recent.summaryentry.GroupAdapter;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryEntry;

import java.util.HashMap;

final class ChildSelectListener implements ExpandableListView.OnChildClickListener {
    final SummaryViewManagerActivity activity;

    ChildSelectListener(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // With no adapter the click is still reported as handled, and nothing changes.
        if (this.activity.expandableAdapter != null) {
            SummaryEntry entry = (SummaryEntry)this.activity.expandableAdapter.getChild(groupPosition, childPosition);
            HashMap<SummaryEntry, Boolean> selected = ((GroupAdapter) this.activity.expandableAdapter).getSelectedItems();
            // Presence in the map, not the Boolean value, marks an entry as selected, so clicking
            // an entry already in it removes it; for example, clicking the same child twice leaves
            // the map as it was.
            if (selected.containsKey(entry)) {
                selected.remove(entry);
            } else {
                selected.put(entry, Boolean.valueOf(true));
            }
            if (this.activity.recordListener != null) {
                this.activity.recordListener.onSelectionChanged();
            }
            ((GroupAdapter) this.activity.expandableAdapter).notifyDataSetChanged();
        }
        // The click counts as consumed in every case, adapter or not.
        return true;
    }
}
