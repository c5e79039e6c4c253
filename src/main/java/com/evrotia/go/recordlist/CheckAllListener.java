/*
 * Reacts to the header select-all box by rewriting the checked flag of every displayed item, then
 * refreshing the list and notifying the adapter's SelectionListener. Checking selects everything
 * in restore mode (2). In merge mode (1) it skips covered records and those canSelect rejects.
 */
package com.evrotia.go.recordlist;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RestorableRecord;

final class CheckAllListener implements CompoundButton.OnCheckedChangeListener {
	//当前监听器所维护的条目列表
    final RecordListAdapter adapter;

    CheckAllListener(RecordListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        //判读选择状态，如果选择，则全选可以的条目
        if (isChecked) {
            boolean showMeregeWarm = false;
            for (int i = 0; i < adapter.displayItems.size(); i++) {
                // In plain mode (0) neither branch matches, so the items keep their flags.
                if (adapter.selectMode == 2) {
                    adapter.displayItems.get(i).checked = true;
                } else if (adapter.selectMode == 1) {
                    // Rejected records are forced unchecked. Any canSelect rejection sets a flag
                    // so that one warning appears after the loop, not one per row.
                    boolean isSameName = !adapter
                            .canSelect(adapter.displayItems.get(i).record);
                    if (((RestorableRecord) adapter.displayItems.get(i).record)
                            .isCovered()
                            || isSameName) {

                        adapter.displayItems.get(i).checked = false;
                        if (isSameName) {
                            showMeregeWarm = true;
                        }
                    } else {
                        adapter.displayItems.get(i).checked = true;
                    }
                }
            }
            if (showMeregeWarm) {
                Toast.makeText(adapter.context,
                        adapter.context.getString(R.string.meregewarm), 1000)
                        .show();
            }
            adapter.notifyDataSetChanged();
        }
        else {
            // Unchecking clears every displayed item regardless of mode.
            for (int i = 0; i < adapter.displayItems.size(); i++) {
                adapter.displayItems.get(i).checked = false;
            }
            adapter.notifyDataSetChanged();
           
        }
        //接口通知选项改变
        if (adapter.selectionListener != null) {
            adapter.selectionListener.onSelectionChanged();
        }
    }
}
