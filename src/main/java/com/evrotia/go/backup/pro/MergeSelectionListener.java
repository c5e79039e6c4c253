/*
 * Selection-change callback that refreshes the merge button first and then the select-all
 * checkbox.
 */
package com.evrotia.go.backup.pro;

/**
 * 选项变更响应
 */
final class MergeSelectionListener implements MergeChangeCallback {
    final ShowMergeRecordsActivity activity;

    MergeSelectionListener(ShowMergeRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        activity.updateMergeButton();
        activity.syncSelectAllBox();
    }

}
