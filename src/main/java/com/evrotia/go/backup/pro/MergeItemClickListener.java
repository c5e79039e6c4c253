/*
 * Toggles a row's selection when the row itself is tapped, by reading the adapter's checked state
 * and inverting it; the list's adapter must be a MergeRecordsAdapter.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 记录列表项点击响应
 */
final class MergeItemClickListener implements AdapterView.OnItemClickListener {
    final ShowMergeRecordsActivity activity;

    MergeItemClickListener(ShowMergeRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // With no adapter set, the tap is ignored; separator positions are also no-ops, because
        // setItemChecked skips null items.
        if (adapter != null) {
            boolean itemChecked = ((MergeRecordsAdapter)adapter).isItemChecked(position);
            ((MergeRecordsAdapter)adapter).setItemChecked(position, !itemChecked);
        }
    }

}
