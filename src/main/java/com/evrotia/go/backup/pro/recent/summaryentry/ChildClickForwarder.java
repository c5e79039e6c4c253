/*
 * Turns a tap on a nested layout into a child click. It keeps the row view and its group and child
 * positions from bind time, and on click passes them to the adapter's child-click listener, as if
 * the list row itself had been clicked.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;
import android.widget.ExpandableListView;

final class ChildClickForwarder implements View.OnClickListener {
    final RecentSummaryAdapter adapter;
    final View view;
    final int groupPosition;
    final int childPosition;

    ChildClickForwarder(RecentSummaryAdapter adapter, View view,
                        int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.view = view;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View v) {
        ExpandableListView.OnChildClickListener onChildClickListener = adapter.mOnChildClickListener;
        // The listener is read from the adapter when the click happens, not when this object is
        // built, so a listener changed later still applies. The id argument is always -1.
        onChildClickListener.onChildClick(adapter.expandableListView, view,
                groupPosition, childPosition, -1L);
    }
}
