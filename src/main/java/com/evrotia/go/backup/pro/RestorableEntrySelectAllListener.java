/*
 * Applies the select-all box state to the subgroup and to every item, skipping whichever is null,
 * then calls notifyDataSetChanged so the visible rows rebind their checkboxes.
 */
package com.evrotia.go.backup.pro;

import android.widget.CompoundButton;

import com.evrotia.go.backup.pro.data.StatefulBackupItem;

final class RestorableEntrySelectAllListener implements CompoundButton.OnCheckedChangeListener {
    final RestorableEntryAdapter adapter;

    RestorableEntrySelectAllListener(RestorableEntryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        if (adapter.dataSource != null) {
            adapter.dataSource.setSelected(isChecked);
        }
        if (adapter.items != null) {
            for (StatefulBackupItem item : adapter.items) {
                item.setSelected(isChecked);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
