/*
 * Applies the select-all checkbox to the whole list: checking selects every record, unchecking
 * deselects them all, and then the box is resynced to the result.
 */
package com.evrotia.go.backup.pro;

import android.widget.CompoundButton;

/**
 * 记录列表全选事件响应
 */
final class MergeRecordsSelectAllListener implements CompoundButton.OnCheckedChangeListener {
    final ShowMergeRecordsActivity activity;

    MergeRecordsSelectAllListener(ShowMergeRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // selectAllEnabled is held false for the whole bulk change and set back before
        // syncSelectAllBox runs.
        activity.selectAllEnabled = false;
        if (isChecked) {
            ((MergeRecordsAdapter)activity.recordAdapter).selectAll();
        } else {
            ((MergeRecordsAdapter)activity.recordAdapter).deselectAll();
        }
        activity.selectAllEnabled = true;
        activity.syncSelectAllBox();
    }

}
