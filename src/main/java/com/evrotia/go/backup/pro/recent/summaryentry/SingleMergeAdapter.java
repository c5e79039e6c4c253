/*
 * Shows an entry's items as checkable rows, hiding cover items without copying the list. getCount
 * and getItemAt skip covers, so position n is the n-th non-cover item. Each row's checkbox reports
 * through ItemCheckListener to setItemSelected, which stores the choice on the item, tells the
 * SelectionListener and refreshes the list. Selecting an AppRecord with backupType 2 is refused
 * with a toast unless setMergeEnabled(true) was called. The refresh then re-binds that checkbox to
 * the item's unchanged state.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.recent.data.AppRestoreEntry;

import java.util.Iterator;
import java.util.List;

public final class SingleMergeAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held as given, cover items included; it is never copied or filtered.
     */
    private List<RestorableItem> items;

    private SelectionListener listener;

    /**
     * One Toast is reused, so a new message replaces the shown one instead of stacking.
     */
    private Toast toast;

    private LayoutInflater inflater;

    /**
     * Off by default; while off, selecting a backupType 2 AppRecord is refused.
     */
    private boolean mergeEnabled = false;

    public SingleMergeAdapter(Context context, List<RestorableItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Linear scan counting only non-cover items; example: [A, cover B, C] maps position 1 to C. A
     * position past the last visible item gives null.
     */
    private RestorableItem getItemAt(int position) {
        int index = 0;
        for (RestorableItem item : this.items) {
            if (!item.mIsCover) {
                if (index == position) {
                    return item;
                }
                ++index;
            }
        }
        return null;
    }

    public final void setItemSelected(int position, boolean selected) {
        RestorableItem item;

        if ((item = this.getItemAt(position)) != null) {
            // Only turning selection on is checked, so a backupType 2 record can always be
            // deselected.
            if (item instanceof AppRecord && selected && ((AppRecord)
                    item).backupType == 2 && !this.mergeEnabled) {
                String message = this.context.getString(R.string.meregewarm);
                this.showToast(message);
            } else {
                item.setSelected(selected);
                if (this.listener != null) {
                    SelectionListener selectionListener = this.listener;
                    item = this.getItemAt(position);
                    selectionListener.onSelectionChanged();
                }
            }

            // Runs on both paths. After a refusal it re-binds the row, so the checkbox the user
            // just ticked shows the item's unselected state again.
            this.notifyDataSetChanged();
        }
    }

    public final void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Built from the application context rather than the adapter's context.
     */
    public final void showToast(String message) {
         if (this.toast != null) {
            this.toast.setText(message);
        } else {
            this.toast = Toast.makeText(this.context.getApplicationContext(), message, Toast.LENGTH_LONG);
        }

        this.toast.show();
    }

    /**
     * Does not refresh the list; notifyDataSetChanged has to follow.
     */
    public final void setItems(List<RestorableItem> items) {
        this.items = items;
    }

    /**
     * Affects only later selections; items already selected stay selected.
     */
    public final void setMergeEnabled(boolean mergeEnabled) {
        this.mergeEnabled = mergeEnabled;
    }

    /**
     * Walks the whole list on each call, skipping cover items the same way getItemAt does.
     */
    public final int getCount() {
        if (this.items != null) {
            int count = 0;
            Iterator<RestorableItem> iterator = this.items.iterator();

            while (iterator.hasNext()) {
                RestorableItem item = iterator.next();

                if (!item.mIsCover) {
                    ++count;
                }
            }

            return count;
        } else {
            return 0;
        }
    }

    public final Object getItem(int position) {
        return this.getItemAt(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        CheckBox checkBox = null;
        TextView timeView;
        String emptyPrefix = "";
        if (convertView == null) {
            // Inflated without a parent and reused through convertView, so each text, colour and
            // visibility below is set on every bind.
            convertView = this.inflater.inflate(R.layout.recent_single_merege_item, null);
        }

        RestorableItem item;
        String text;
        if (convertView != null) {
            TextView infoView = (TextView) convertView.findViewById(R.id.extral_information);
            timeView = (TextView) convertView.findViewById(R.id.entry_summary2);
            TextView typeView = (TextView) convertView.findViewById(R.id.entry_summary3);
            checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            item = this.getItemAt(position);
            if (item != null) {
                // Merge records (mRecordType 1) get a fixed colour and the meregerecord prefix;
                // the others are white with an empty prefix.
                if (item.mRecordType == 1) {
                    infoView.setTextColor(-13519130);
                    text = this.context.getString(R.string.meregerecord);
                } else {
                    text = emptyPrefix;
                    infoView.setTextColor(Color.WHITE);
                }

                if (timeView != null) {
                    timeView.setText(FileUtils.formatTime(item.mBackupTime));
                }

                // Non-app items show the backup count and hide the type label. App items show "V"
                // plus the version name when app info exists, then the type label.
                if (!item.getType().equals(RecordType.TYPE_USER_APP) && !item.getType()
                        .equals(RecordType.TYPE_SYSTEM_APP)) {
                    String countText = this.context.getString(R.string.backupcontentcount, new Integer
                            (item.mBackupCount));
                    text = text + countText;
                    infoView.setText(text);
                    if (typeView != null) {
                        typeView.setVisibility(View.GONE);
                    }
                } else {
                    Object appRecord = item.getType().equals(RecordType.TYPE_USER_APP) ? (AppRecord) item :
                            (AppRestoreEntry) item;
                    AppInfo appInfo = ((AppRecord) appRecord).getAppInfo();
                    if (appInfo != null) {
                        text = text + "V" + appInfo.versionName;
                    }
                    infoView.setText(text);

                    if (typeView != null) {
                        typeView.setVisibility(View.VISIBLE);
                        text = null;
                        // 1 gives app, 2 data, 3 app and data; any other value sets null text.
                        switch (((AppRecord) appRecord).backupType) {
                            case 1:
                                text = this.context.getString(R.string.app);
                                break;
                            case 2:
                                text = this.context.getString(R.string.data);
                                break;
                            case 3:
                                text = this.context.getString(R.string.appanddata);
                            default:
                                break;
                        }

                        typeView.setText(text);
                    }
                }

                if (checkBox != null) {
                    // Detached first, because setChecked on a reused row would otherwise fire the
                    // old ItemCheckListener with the previous row's position and change that
                    // item's selection.
                    checkBox.setOnCheckedChangeListener(null);
                    item = this.getItemAt(position);
                    boolean selected = item.isSelected();
                    checkBox.setChecked(selected);
                    // Bound with this position, which setItemSelected maps back to the item
                    // through getItemAt.
                    checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, position));
                }
            }
        }

        return convertView;
    }
}
