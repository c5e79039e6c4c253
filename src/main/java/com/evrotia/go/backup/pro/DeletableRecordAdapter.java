/*
 * Wraps a RecordListAdapter for batch deletion: each list call is forwarded to it, and getView
 * adds a bound check box to rows that have an item. The selection is a list of BackupRecord
 * objects rather than positions, so a record stays chosen when its row moves. Each change to the
 * selection goes through notifySelectionChanged, which redraws the rows and calls the one
 * registered listener. deleteSelected removes each chosen record from storage and from the wrapped
 * adapter, but sends no notification itself.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.ui.RecordListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the record list of BatchDeleteRecordsActivity and adds a check box to every record row.
 * Rows whose item is null (the list's header rows) cannot be selected.
 */
final class DeletableRecordAdapter extends BaseAdapter {
    final BatchDeleteRecordsActivity activity;
    private final RecordListAdapter adapter;
    /**
     * Chosen records; contains and remove match them with equals.
     */
    private final List<BackupRecord> selected = new ArrayList<BackupRecord>();
    private SelectionChangedListener listener;

    DeletableRecordAdapter(BatchDeleteRecordsActivity activity, RecordListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    final void setOnSelectionChangedListener(SelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws the rows so each check box matches the selection, then calls the listener if one is
     * set.
     */
    private void notifySelectionChanged() {
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    /**
     * Keeps only BackupRecord items and skips header rows, so "select all" and "all selected"
     * count records only.
     */
    private List<BackupRecord> getRecords() {
        List<BackupRecord> records = new ArrayList<BackupRecord>();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            Object item = adapter.getItem(i);
            if (item instanceof BackupRecord) {
                records.add((BackupRecord) item);
            }
        }
        return records;
    }

    final boolean isItemChecked(int position) {
        Object item = adapter.getItem(position);
        // Header rows with a null item always read as unchecked.
        return item != null && selected.contains(item);
    }

    final void setItemChecked(int position, boolean checked) {
        Object item = adapter.getItem(position);
        // Positions whose item is not a BackupRecord are ignored, and no notification is sent for
        // them.
        if (item instanceof BackupRecord) {
            // Removing before adding keeps one entry per record: checking a row that is already
            // checked leaves it in the list once, not twice.
            selected.remove(item);
            if (checked) {
                selected.add((BackupRecord) item);
            }
            notifySelectionChanged();
        }
    }

    final boolean isAllSelected() {
        List<BackupRecord> records = getRecords();
        // An empty record list never counts as all selected, so a list with only headers gives
        // false.
        return records.size() > 0 && selected.containsAll(records);
    }

    final boolean hasSelection() {
        return getSelectedCount() > 0;
    }

    final int getSelectedCount() {
        return selected.size();
    }

    final void selectAll() {
        selected.clear();
        selected.addAll(getRecords());
        notifySelectionChanged();
    }

    final void deselectAll() {
        selected.clear();
        notifySelectionChanged();
    }

    /**
     * Deletes every selected record with its files and index rows, and drops it from the list.
     */
    final void deleteSelected() {
        BackupRecordManager manager = BackupRecordManager.getInstance();
        // Loops over a copy because the loop removes from selected; iterating the field itself
        // would throw ConcurrentModificationException.
        List<BackupRecord> records = new ArrayList<BackupRecord>(selected);
        for (BackupRecord record : records) {
            manager.deleteRecordById(record.getId());
            adapter.removeRecord(record);
            selected.remove(record);
        }
    }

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
    public final int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public final boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = adapter.getView(position, convertView, parent);
        // Rows whose item is null (headers) keep the wrapped adapter's view unchanged.
        if (view != null && getItem(position) != null) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            if (checkBox != null) {
                checkBox.setVisibility(View.VISIBLE);
                // The old listener is cleared before setChecked, because a recycled view still
                // holds the previous row's listener and would otherwise write this state into that
                // row's selection.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(isItemChecked(position));
                checkBox.setOnCheckedChangeListener(new DeletableItemCheckListener(this, position));
            }
        }
        return view;
    }
}
