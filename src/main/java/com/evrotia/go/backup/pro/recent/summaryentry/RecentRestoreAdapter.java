/*
 * Lists the restorable items of one entry, one row per item with a restore button, and starts
 * RestoreProcessActivity for the chosen item. Null and cover items are dropped in the constructor
 * and in setItems, so every position indexes the filtered list. getView binds each row's button to
 * a RestoreClickListener. That listener either calls restore directly or parks the item in
 * pendingItem until RestoreConfirmListener confirms it. restore maps an app record's backup type
 * to an AppBackupType extra and, for SMS and MMS items, first requires the permission that
 * SmsRestoreEntry checks.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.RestoreProcessActivity;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.recent.data.AppRestoreEntry;
import com.evrotia.go.backup.recent.data.SmsRestoreEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RecentRestoreAdapter extends BaseAdapter {
    /**
     * Read by RestoreClickListener to build its toasts and the confirm dialog; used here for
     * strings, inflating rows and starting the activity.
     */
    Context context;
    /**
     * Item waiting on the confirm dialog: set by RestoreClickListener for AppRestoreEntry items
     * and read by RestoreConfirmListener; nothing in these classes clears it, so it holds the last
     * item offered.
     */
    RestorableItem pendingItem;
    /**
     * True after the last restore call asked for SMS permission instead of starting; reset when a
     * restore starts.
     */
    private boolean warningShown;
    /**
     * Last value sent as the app_restore_type extra; every restore that starts overwrites it, with
     * null for non-app items.
     */
    private AppBackupType restoreType;
    /**
     * Sent both as is_root and as should_restore_silently.
     */
    private boolean isRoot;
    private List<RestorableItem> items;
    private LayoutInflater inflater;

    public RecentRestoreAdapter(Context context, List<RestorableItem> items, boolean isRoot) {
        this.warningShown = false;
        this.isRoot = false;
        this.pendingItem = null;
        this.isRoot = isRoot;
        this.context = context;
        // Null or empty input leaves items null, which getCount turns into zero rows.
        this.items = filterVisible(items);
        this.inflater = LayoutInflater.from(this.context);
        this.warningShown = false;
    }

    private RestorableItem getItemAt(int position) {
        return this.items.get(position);
    }

    /**
     * Maps AppRecord.backupType to a label: 1 app, 2 data, 3 app and data; any other value gives
     * null.
     */
    private String getTypeLabel(int backupType) {
        String label = null;
        switch (backupType) {
            case 1:
                label = this.context.getString(R.string.app);
                break;
            case 2:
                label = this.context.getString(R.string.data);
                break;
            case 3:
                label = this.context.getString(R.string.appanddata);
                break;
            default:
        }
        return label;
    }

    /**
     * Keeps the non-null, non-cover items in order in a new list; example: [A, cover B, null, C]
     * gives [A, C]. A null or empty source yields null rather than an empty list.
     */
    private static List<RestorableItem> filterVisible(List<RestorableItem> source) {
        ArrayList result = new ArrayList();
        if (source != null && source.size() > 0) {
            RestorableItem item;
            for (Iterator<RestorableItem> iterator = source.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                if (item != null && !item.mIsCover) {
                    result.add(item);
                }
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * SMS and MMS restores need the permission checked by SmsRestoreEntry. Without it the
     * permission is requested, warningShown is set, and nothing starts.
     */
    public final void restore(RestorableItem item) {
        if ((item.getType() != RecordType.TYPE_USER_SMS && item.getType() != RecordType
                .TYPE_USER_MMS)
                || SmsRestoreEntry.hasPermission(this.context)) {
            // Only app records set restoreType; other records clear it. Backup types outside 1–3 set it to null.
            if (item instanceof AppRecord) {
                AppRecord appRecord = (AppRecord) item;
                AppBackupType type = null;
                int backupType = appRecord.backupType;
                switch (backupType) {
                    case 1:
                        type = AppBackupType.APP;
                        break;
                    case 2:
                        type = AppBackupType.DATA_ONLY;
                        break;
                    case 3:
                        type = AppBackupType.APP_DATA;
                    default:
                }
                this.restoreType = type;
            } else {
                this.restoreType = null;
            }
            Intent intent = new Intent(this.context, RestoreProcessActivity.class);
            // The record the item was read from, by its index row.
            intent.putExtra("record_id", (long) item.mRecordRowId);
            // One flag drives both extras, so they are always equal.
            intent.putExtra("is_root", this.isRoot);
            intent.putExtra("should_restore_silently", this.isRoot);
            intent.putExtra("app_restore_type", this.restoreType);
            this.context.startActivity(intent);
            this.warningShown = false;
        } else {
            // The item is not remembered, so once permission exists a new restore call has to be
            // made.
            SmsRestoreEntry.requestPermission(this.context);
            this.warningShown = true;
        }
    }

    /**
     * Refilters like the constructor but does not call notifyDataSetChanged, so rows show the old
     * data until that is called.
     */
    public final void setItems(List<RestorableItem> items) {
        this.items = filterVisible(items);
    }

    public final int getCount() {
        // The null check matters because filterVisible returns null for an empty source.
        return this.items != null && this.items.size() > 0 ? this.items.size() : 0;
    }

    public final Object getItem(int position) {
        return this.getItemAt(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView timeView;
        String text = "";
        if (convertView == null) {
            // Inflated without a parent; rows are reused through convertView, so every text,
            // colour and visibility below is set on each bind.
            convertView = this.inflater.inflate(R.layout.recent_single_information_item, null);
        }

        if (convertView != null) {
            TextView infoView = (TextView) convertView.findViewById(R.id.extral_information);
            timeView = (TextView) convertView.findViewById(R.id.entry_summary2);
            TextView typeView = (TextView) convertView.findViewById(R.id.entry_summary3);
            Button restoreButton = (Button) convertView.findViewById(R.id.restorebutton);
            RestorableItem item = this.getItemAt(position);
            if (item != null) {
                if (timeView != null) {
                    timeView.setText(FileUtils.formatTime(item.mBackupTime));
                }

                // Merge records (mRecordType 1) get a fixed colour and the meregerecord string as
                // a prefix; all others are white with no prefix, so a reused row never keeps the
                // old colour.
                if (item.mRecordType == 1) {
                    infoView.setTextColor(-13519130);
                    text = this.context.getString(R.string.meregerecord);
                } else {
                    infoView.setTextColor(Color.WHITE);
                }

                String suffix;
                AppInfo appInfo;
                // Non-app items show the backup count and hide the type label; example: a merge
                // record with mBackupCount 12 shows the prefix, then the backupcontentcount string
                // formatted with 12.
                if (!item.getType().equals(RecordType.TYPE_USER_APP) && !item.getType().equals
                        (RecordType.TYPE_SYSTEM_APP)) {
                    suffix = this.context.getString(R.string.backupcontentcount, new Integer(item
                            .mBackupCount));
                    text = text + suffix;
                    infoView.setText(text);
                    if (typeView != null) {
                        typeView.setVisibility(View.GONE);
                    }
                } else if (item.getType().equals(RecordType.TYPE_SYSTEM_APP)) {
                    AppRestoreEntry systemEntry = (AppRestoreEntry) item;
                    appInfo = systemEntry.getAppInfo();
                    if (appInfo != null) {
                        suffix = "V" + appInfo.versionName;
                        text = text + suffix;
                    }
                    infoView.setText(text);

                    if (typeView != null) {
                        typeView.setVisibility(View.VISIBLE);
                        String label = this.getTypeLabel(systemEntry.backupType);
                        typeView.setText(label);
                    }
                } else {
                    AppRecord appRecord = (AppRecord) item;
                    AppInfo recordAppInfo = appRecord.getAppInfo();
                    if (recordAppInfo != null) {
                        suffix = "V" + recordAppInfo.versionName;
                        text = text + suffix;
                    }
                    infoView.setText(text);

                    if (typeView != null) {
                        typeView.setVisibility(View.VISIBLE);
                        String label = this.getTypeLabel(appRecord.backupType);
                        typeView.setText(label);
                    }
                }

                // A new listener is made on every bind, so a reused button always points to this
                // row's item, not the one it was last bound to.
                if (restoreButton != null) {
                    View.OnClickListener clickListener = null;
                    if (item != null) {
                        clickListener = new RestoreClickListener(this, item);
                    }

                    restoreButton.setOnClickListener(clickListener);
                }
            }
        }

        return convertView;
    }
}
