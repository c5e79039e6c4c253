/*
 * Lists backup storage roots for a single-choice dialog, showing each as internal or external
 * storage with its backup directory, and tracks one selected index. The starting selection is the
 * entry that matches the current backup root path; setSelectedIndex moves it and redraws, and
 * getSelectedPath gives the chosen root for storing.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.model.BackupRecordManager;

import java.io.File;

final class SdPathAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
        
    String[] paths;
    /**
     * -1 means no entry is selected.
     */
    int selectedIndex = -1;
        
    public SdPathAdapter(Context context, String[] paths) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.paths = paths;
        // Computed once here, from the backup root at construction time.
        selectedIndex = findSelectedPosition();
    }

    final void setSelectedIndex(int index) {
        // Out-of-range indexes, including -1, are ignored and leave the selection as it was.
        if (index >= 0 && index < paths.length) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }
                
    private int findSelectedPosition() {
        if (paths != null && paths.length > 0) {
            int count = paths.length;
            // The root and each entry both go through appendSeparator so they are compared in the
            // same form; TextUtils.equals tolerates null, and the first equal entry wins.
            String selPath = FileUtils.appendSeparator(FileUtils.getBackupRootPath(context));
            if (selPath != null) {
                for (int i = 0; i < count; i++) {
                    if (TextUtils.equals(selPath, FileUtils.appendSeparator(paths[i]))) {
                        return i;
                    }
                }
            }
        }
        
        return -1;
    }
        
    public final int getSelectedIndex() {
        return selectedIndex;
    }
                
    public final String getSelectedPath() {
        if (selectedIndex >= 0 && selectedIndex < paths.length) {
            // The returned path passes through appendSeparator, the same form used when finding
            // the selection.
            return FileUtils.appendSeparator(paths[selectedIndex]);
        }
        return null;
    }
                
    @Override
    public final int getCount() {
        return paths != null ? paths.length : 0;
    }
        
    @Override
    public final Object getItem(int position) {
        // getItem gives the position itself, not the path string.
        return position;
    }
        
    @Override
    public final long getItemId(int position) {
        return position;
    }
        
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its three views cached in a ViewHolder tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_setting_select_path_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.setting_select_path_title);
            holder.summary = (TextView) convertView.findViewById(R.id.setting_select_path_summary);
            holder.check = (CheckedTextView) convertView.findViewById(R.id.setting_select_path_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
                        
        int count = paths.length;
        if (position >= 0 && position < count) {
            boolean isChecked = selectedIndex == position;
            if (isChecked) {
                // setChecked is called only when the wanted state differs from what the row
                // already shows.
                if (!holder.check.isChecked()) {
                    holder.check.setChecked(true);
                }
            } else {
                if (holder.check.isChecked()) {
                    holder.check.setChecked(false);
                }
            }
                        
            String path = paths[position];
            // The title depends only on FileUtils.isInternalStorage for this path.
            boolean isInternalStorage = FileUtils.isInternalStorage(path);
            if (isInternalStorage) {
                holder.title.setText(R.string.msg_internal_storage);
            } else {
                holder.title.setText(R.string.msg_external_storage);
            }
                                
            // The summary shows the backup directory that BackupRecordManager derives from the
            // path, not the raw path.
            File rootDir = BackupRecordManager.getBackupDir(path);
            holder.summary.setText(rootDir.getAbsolutePath());
        } else {
            convertView = null;
        }
        return convertView;
    }
}
