/*
 * Forwards a checkbox change to MergeRecordsAdapter.setItemChecked for the list position fixed at
 * construction; getView builds a fresh one on each bind, so the position stays current.
 */
package com.evrotia.go.backup.pro;

import android.widget.CompoundButton;

/**
 * 记录项目选择变更响应
 */
final class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MergeRecordsAdapter adapter;
    final int position;

    ItemCheckedListener(MergeRecordsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.setItemChecked(this.position, isChecked);
    }

}
