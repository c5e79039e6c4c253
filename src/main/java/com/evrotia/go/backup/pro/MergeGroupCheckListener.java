/*
 * Separator-row checkbox handler that applies the new state to the list through
 * MergeRecordsAdapter.setAllChecked, which skips separators and deletable records.
 */
package com.evrotia.go.backup.pro;

import android.widget.CompoundButton;

/**
 * 全选项变更响应
 */
final class MergeGroupCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MergeRecordsAdapter adapter;

    MergeGroupCheckListener(MergeRecordsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.setAllChecked(isChecked);
    }

}
