/*
 * Passes a row check box's new state to DeletableRecordAdapter for the position it was built with;
 * getView builds a new listener on every bind, so a recycled row reports its current position.
 */
package com.evrotia.go.backup.pro;

import android.widget.CompoundButton;

/**
 * Check box of one record row of DeletableRecordAdapter.
 */
final class DeletableItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DeletableRecordAdapter adapter;
    final int position;

    DeletableItemCheckListener(DeletableRecordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.setItemChecked(position, isChecked);
    }
}
