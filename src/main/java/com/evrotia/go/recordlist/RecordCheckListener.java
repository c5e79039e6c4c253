/*
 * Routes a row checkbox change through setItemChecked, which in merge mode refuses a check that
 * canSelect rejects, and then recomputes the header select-all box. The position includes the
 * header row, so the first record is at position 1.
 */
package com.evrotia.go.recordlist;

import android.widget.CompoundButton;

/**
 * 列表的每条Item选择 监听 listener
 * 设置该条Item为 选中状态，并且 更新全选去掉的状态
 */
final class RecordCheckListener implements CompoundButton.OnCheckedChangeListener {
	// 当前监听器需要维护的列表及位置
    final RecordListAdapter adapter;
    final int position;

    RecordCheckListener(RecordListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {

        if (isChecked) {
            adapter.setItemChecked(position, true);
            // 根据选择的条目更新全部选择情况
            adapter.updateCheckAll(adapter.headerCheckBox);
        } else {
            adapter.setItemChecked(position, false);
            adapter.updateCheckAll(adapter.headerCheckBox);
        }
        

    }

}
