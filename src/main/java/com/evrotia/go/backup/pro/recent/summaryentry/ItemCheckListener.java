/*
 * Forwards a row checkbox's checked change to SingleMergeAdapter.setItemSelected, using the row
 * position captured when the row was bound. The adapter may refuse the change and re-bind the row.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.widget.CompoundButton;

final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SingleMergeAdapter adapter;

    final int position;

    ItemCheckListener(SingleMergeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SingleMergeAdapter target = this.adapter;
        int itemPosition = this.position;
        target.setItemSelected(itemPosition, isChecked);
    }
}
