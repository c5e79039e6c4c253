/*
 * Wraps an existing record-list adapter, reusing its rows and views, and adds merge selection on
 * top of it. A parallel items list holds one entry per row, null for separators, each with a
 * selected flag. Checkbox listeners, row clicks and the bulk select methods all go through
 * setItemChecked, which checks the record, updates the flag, fires the change callback and
 * refreshes. The notifying flag lets bulk methods suppress per-item refreshes and issue a single
 * one at the end. Items are built once in the constructor, so the wrapped adapter's count must not
 * change afterwards.
 */
package com.evrotia.go.backup.pro;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.ui.RecordListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 合并记录列表适配器
 */
final class MergeRecordsAdapter extends BaseAdapter {
    final ShowMergeRecordsActivity activity;

    // 基本适配器
    private BaseAdapter adapter;
    // 列表
    List<MergeRecordItem> items = new ArrayList<MergeRecordItem>();
    // 通知标志量
    private boolean notifying;

    // 选项变动回调
    private MergeChangeCallback callback;

    /**
     * 初始化列表
     * 
     * @param adapter 原列表
     */
    public MergeRecordsAdapter(ShowMergeRecordsActivity activity, BaseAdapter adapter) {
        this.activity = activity;
        // A null source is rejected up front, because every row, view and count is delegated to
        // it.
        if (adapter == null) {
            throw new IllegalArgumentException("do not accept an empty adapter");
        }

        this.adapter = adapter;
        notifying = true;
        initItems();
    }

    /**
     * 拼接选中记录的名称，以#分隔
     * 
     * @return 拼接结果
     */
    String getSelectedRecordNames() {
        // Example: selected records named a and c give "a#c#", with a trailing separator.
        String names = "";
        for (MergeRecordItem item : items) {
            if (item != null) {
                names = item.selected ? names + item.record.getBackupName() + "#" : names;
            }
        }
        return names;
    }

    /**
     * 拼接参与合成的记录id（含默认合成目标），以#分隔，供MergeProcessActivity的"mergeRcords"使用
     */
    static String getMergeRecords(MergeRecordsAdapter adapter) {
        // The merge engine reads ids, not folder names. The default record takes part like a
        // selected one, as hasMultipleSelected counts it.
        StringBuilder ids = new StringBuilder();
        // The default target, when present, comes first. For example, default id 7 with selected
        // ids 3 and 9 yields "7#3#9#".
        if (adapter.activity.defaultRecord != null) {
            ids.append(adapter.activity.defaultRecord.getId()).append('#');
        }
        for (MergeRecordItem item : adapter.items) {
            if (item != null && item.selected) {
                ids.append(item.record.getId()).append('#');
            }
        }
        return ids.toString();
    }

    /**
     * Builds items so that index i mirrors adapter position i: null wherever the source returns no
     * item (a separator), otherwise a new item wrapping that record. Every non-null source item
     * must be a RestorableRecord because of the cast below.
     */
    private void initItems() {
        // 列表项总数
        int size = adapter.getCount();
        for (int i = 0; i < size; i++) {
            if (adapter.getItem(i) == null) { // 列表项为分割条
                items.add(null);
            } else { // 列表项中有数据
                MergeRecordItem item = new MergeRecordItem(activity);
                item.record = (BackupRecord)adapter.getItem(i);
                // A record is preselected exactly when checkRecordFiles accepts it, which is the
                // same test setItemChecked applies before allowing a check.
                item.selected = ShowMergeRecordsActivity.checkRecordFiles(activity, (RestorableRecord)item.record);
                this.items.add(item);
            }
        }
    }

    /**
     * 获取列表项目
     * 
     * @return 列表
     */
    public final List<MergeRecordItem> getItems() {
        return items;
    }

    /**
     * 设置选中状态
     * 
     * @param position 项目位置
     * @param checked 选中状态
     */
    public final void setItemChecked(int position, boolean checked) {
        // The position must lie within items. Separator positions hold null and are skipped, so
        // bulk loops can pass every index.
        MergeRecordItem item = items.get(position);
        if (item != null) {
            RestorableRecord thisRecord = (RestorableRecord)item.record;
            // Only checking is validated; unchecking is always accepted, and a rejected check
            // leaves selected unchanged.
            if (checked && !ShowMergeRecordsActivity.checkRecordFiles(activity, thisRecord)) {
                // 仅有数据的应用暂不支持整合
                ShowMergeRecordsActivity.showToast(activity, "\u6682\u4e0d\u652f\u6301\u53ea\u6709\u6570\u636e\u7684\u5e94\u7528\u7a0b\u5e8f\u6574\u5408");
                // Refreshing rebinds the row, so a checkbox the user just ticked flips back to the
                // stored state.
                this.notifyDataSetChanged();
            } else {
                item.selected = checked;
                // The callback runs after the flag is updated, so a listener that reads the
                // adapter sees the new selection.
                if (this.callback != null) {
                    MergeChangeCallback changeCallback = this.callback;
                    getItem(position);
                    changeCallback.onChanged();
                }
                // While a bulk method has notifying cleared, this call is dropped, and the bulk
                // method refreshes once at the end instead.
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置回调
     * 
     * @param callback 回调
     */
    public final void setCallback(MergeChangeCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置全选状态
     */
    public final void setAllChecked(boolean allChecked) {
        // Clearing notifying turns the per-item refreshes in the loop into no-ops; it is restored
        // before the single refresh below.
        notifying = false;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            MergeRecordItem item = items.get(i);
            if (item != null) { // 列表项为正常项而非分割条
                // Deletable records are left as they are; only non-deletable ones follow the group
                // checkbox, which matches how getView computes the group state.
                if (!RecordListAdapter.isDeletable(item.record)) {
                    this.setItemChecked(i, allChecked);
                }
            }
        }
        notifying = true;
        this.notifyDataSetChanged();
    }

    /**
     * 判断项目选中状态
     * 
     * @param position 位置
     * @return 选中状态
     */
    public final boolean isItemChecked(int position) {
        MergeRecordItem item = items.get(position);
        return (item != null) ? item.selected : false;
    }

    /**
     * 判断是否有复数的选中项
     * 
     * @return 是否有复数的选中项
     */
    public final boolean hasMultipleSelected() {
        // 列表项目总数
        int size = adapter.getCount();
        // 选中项计数
        int counter = 0;
        for (int i = 0; i < size; i++) {
            MergeRecordItem item = items.get(i);
            if (item != null && item.selected) {
                counter++;
            }
        }
        // 最终选中状态取包含默认的选中项数
        if (this.activity.defaultRecord != null) {
            // The default target always counts as one participant, so one selected record plus a
            // default already makes two.
            counter++;
        }

        return (counter > 1);
    }

    public final int countItems() {
        // 获取项目总数
        int counter = 0;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            MergeRecordItem item = items.get(i);
            if (item != null) { // 不考虑分隔条
                counter++;
            }
        }
        return counter;
    }

    /**
     * 判断是否每个项目都被选中
     * 
     * @return 是否每个项目都被选中
     */
    public final boolean isAllSelected() {
        // 项目总数
        int total = adapter.getCount();
        // 选中计数
        int selecting = 0;
        for (int i = 0; i < total; i++) {
            MergeRecordItem item = items.get(i);
            if (item != null && item.selected) {
                selecting++;
            }
        }
        // The selected count is compared against all records, including those that fail
        // checkRecordFiles and so can never become selected. With no records at all, 0 equals 0
        // and the result is true.
        return (selecting == countItems());
    }

    /**
     * 全选
     */
    public final void selectAll() {
        if (!this.isAllSelected()) {
            notifying = false;
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // Every index is tried. Separators are skipped, and each record that fails
                // checkRecordFiles shows the toast and stays unselected.
                this.setItemChecked(i, true);
            }
            notifying = true;
            this.notifyDataSetChanged();
        }
    }

    /**
     * 全部取消选中
     */
    public final void deselectAll() {
        // 项目总数
        int count = adapter.getCount();
        // 是否需要取消选中
        boolean need = false;
        // Finding one selected record is enough to know a reset is needed; if none is selected, no
        // refresh is issued.
        for (int i = 0; i < count; i++) {
            MergeRecordItem item = items.get(i);
            if (item != null && item.selected) {
                need = true;
                break;
            }
        }
        if (need) {
            notifying = false;
            int total = adapter.getCount();
            for (int i = 0; i < total; i++) {
                this.setItemChecked(i, false);
            }
            notifying = true;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Count, items, ids, view types and enabled state all come straight from the wrapped adapter,
     * so positions here match its positions.
     */
    @Override
    public final int getCount() {
        return adapter.getCount();
    }

    @Override
    public final Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public final long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public final int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        long startTime = System.currentTimeMillis();
        // 获取View
        View view = adapter.getView(position, convertView, parent);
        // 设置内容复选框
        if (view == null) {
            return null;
        } else {
            // 判断获取数据
            if (this.getItem(position) == null) { // 项目为分隔条
                // 设置复选框
                CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkbox);
                // compare ends up as the number of deletable records, because countItems counts
                // every record and nonsep counts the non-deletable ones. Example: 5 records with 2
                // deletable give 5 - 3 = 2, so the box is shown; with none deletable it is hidden.
                int compare = 0;
                int nonsep = 0;
                int itemSize = items.size();
                for (int i = 0; i < itemSize; i++) {
                    MergeRecordItem mergeItem = items.get(i);
                    // 忽略分隔条
                    if (mergeItem != null && !RecordListAdapter.isDeletable(mergeItem.record)) {
                        nonsep++;
                    }
                }
                compare = countItems() - nonsep;
                checkBox.setVisibility(compare == 0 ? View.GONE : View.VISIBLE);
                // 分隔条复选框
                checkBox.setOnCheckedChangeListener(null);
                // The group box shows as checked only when every non-deletable record is selected,
                // which also holds when there are none.
                boolean group = true;
                for (int i = 0, count = items.size(); i < count; i++) {
                    MergeRecordItem mergeItem = items.get(i);
                    // 加以忽略分隔条
                    if (mergeItem != null && !RecordListAdapter.isDeletable(mergeItem.record)) {
                        if (!mergeItem.selected) {
                            group = false;
                            break;
                        }
                    }
                }
                // setChecked runs while no listener is attached, so drawing the row never triggers
                // setAllChecked.
                checkBox.setChecked(group);
                checkBox.setOnCheckedChangeListener(new MergeGroupCheckListener(this));
            } else { // 项目为正常项
                // 设置复选框
                CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkbox);
                checkBox.setVisibility(View.VISIBLE);
                // Detaching first keeps a recycled view's old listener, bound to another position,
                // from firing while the state is restored.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(this.isItemChecked(position));
                checkBox.setOnCheckedChangeListener(new ItemCheckedListener(this, position));
                Log.d("GoBackup", "getView time = " + (System.currentTimeMillis() - startTime));
            }
        }
        return view;
    }

    @Override
    public final int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public final boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    /**
     * When notifying is false, the refresh is dropped entirely rather than deferred.
     */
    @Override
    public final void notifyDataSetChanged() {
        if (notifying) {
            super.notifyDataSetChanged();
        }
    }

}
