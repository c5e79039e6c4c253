/*
 * Flips the checked state of one app-state row on tap and mirrors it into the activity's
 * userAppSelection, creating that selection on first use from the activity's last selected dialog
 * index, then asks the adapter to redraw.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

import com.evrotia.go.backup.pro.AppTypeSelection;

final class AppStateCheckListener implements View.OnClickListener {
    final BackupAppStateAdapter adapter;
    final int position;

    AppStateCheckListener(BackupAppStateAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Positions 0, 1 and 2 give 1, 2 and 4; any other position gives -1, so its box still
        // toggles but no type is added or removed.
        int categoryType;
        switch (position) {
        case 0:
            categoryType = 1;
            break;
        case 1:
            categoryType = 2;
            break;
        case 2:
            categoryType = 4;
            break;
        default:
            categoryType = -1;
            break;
        }
        adapter.checkedStates[position] = !adapter.checkedStates[position];
        if (categoryType > 0) {
            if (adapter.activity.userAppSelection == null) {
                adapter.activity.userAppSelection = new AppTypeSelection(adapter.activity.alertDialoglastSelectedIndex);
            }
            if (adapter.checkedStates[position]) {
                adapter.activity.userAppSelection.addType(categoryType);
            } else {
                adapter.activity.userAppSelection.removeType(categoryType);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
