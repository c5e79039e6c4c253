/*
 * Reacts to a row checkbox by copying its state to the MediaEntry stored in the checkbox tag, then
 * recomputing the adapter's select-all box.
 */
package com.evrotia.go.backup.pro;

import android.widget.CompoundButton;

import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.image.entry.MediaEntry;

final class EntryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RestorableEntryAdapter adapter;

    EntryCheckListener(RestorableEntryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        final Object bindData = buttonView.getTag();
        // A tag that is not a MediaEntry is ignored, and the select-all box is left as it is.
        if (bindData != null && bindData instanceof MediaEntry) {
            ((MediaEntry) bindData).setSelected(isChecked);
            
            // 顶层全选按钮的选中状态更新
            adapter.selectAllBox.setOnCheckedChangeListener(null);
            // The select-all listener was detached just above so that setChecked below does not
            // fire it and overwrite every item; it is attached again at the end.
            boolean isAllSelected = false;
            // A null or empty list leaves the box unchecked; otherwise one unselected item is
            // enough to uncheck it, so 3 items with 2 selected give false.
            if (adapter.items != null && adapter.items.size() > 0) {
                isAllSelected = true;

                for (StatefulBackupItem entry : adapter.items) {
                    if (!entry.isSelected()) {
                        isAllSelected = false;
                        break;
                    }
                }
            }
            if (isAllSelected) {
                adapter.selectAllBox.setChecked(true);
            } else {
                adapter.selectAllBox.setChecked(false);
            }
            adapter.selectAllBox.setOnCheckedChangeListener(adapter.checkedChangeListener);
        }
    }
}
