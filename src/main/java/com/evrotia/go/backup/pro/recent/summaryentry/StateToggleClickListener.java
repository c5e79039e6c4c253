/*
 * Toggles one row of the app state filter dialog and records the change on the activity's pending
 * filter. On the first edit, that pending filter is created as a copy of appFilter, so nothing
 * reaches the list until ConfirmClickListener applies it.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

import com.evrotia.go.backup.pro.data.AppFilter;

final class StateToggleClickListener implements View.OnClickListener {
    final AppStateAdapter adapter;
    final int position;

    StateToggleClickListener(AppStateAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Filter flag for the clicked row; other rows carry none
        int type = -1;
        switch (position) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 4;
                break;
        }

        // The check mark flips for every row, but only rows 0 and 1 change filter flags: tapping a
        // checked row 1, for example, removes flag 4.
        adapter.selected[position] = !adapter.selected[position];
        if (type > 0) {
            if (adapter.activity.pendingFilter == null) {
                adapter.activity.pendingFilter = new AppFilter(adapter.activity.appFilter);
            }

            if (adapter.selected[position]) {
                adapter.activity.pendingFilter.addFlags(type);
            } else {
                adapter.activity.pendingFilter.removeFlags(type);
            }
        }

        // Redraws the dialog rows so each check box shows the flipped state.
        adapter.notifyDataSetChanged();
    }
}
