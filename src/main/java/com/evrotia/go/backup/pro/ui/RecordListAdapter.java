/*
 * Backs a ListView of backup records whose first two rows are fixed: a header showing how many
 * records are listed, and a toggle row whose check box switches batch mode through
 * BatchModeListener. Records fill the rows from position 2 onward, taken from visibleRecords,
 * which points either at the full list or at the subset with more than one sub-record.
 * getItemViewType drives getItem, getView and isEnabled, so the three row kinds stay consistent.
 * Record rows show date, time, title, size or covered state, and either per-category counts or an
 * app version line.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.BackupCategory;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.data.AppRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class RecordListAdapter extends BaseAdapter {
    /**
     * Set by BatchModeListener; when true, visibleRecords is the multi-record subset.
     */
    boolean batchMode = false;

    /**
     * BatchModeListener reads these lists directly; visibleRecords is always assigned one of the
     * other two lists, not a copy, so removals from those two also change what is shown.
     */
    List<BackupRecord> allRecords;
    List<BackupRecord> filteredRecords;
    List<BackupRecord> visibleRecords;
    private Context context;
    private LayoutInflater inflater;

    /**
     * The adapter starts outside batch mode, showing the caller's own list. The multi-record
     * subset is built once, here.
     */
    public RecordListAdapter(Context context, List<BackupRecord> records) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.allRecords = records;
        visibleRecords = records;
        filteredRecords = filterMultiRecords(records);
    }

    /**
     * Keeps, in order, only RestorableRecords with more than one sub-record; sub-record counts 1,
     * 3, 0, 2 keep the second and fourth records.
     */
    private static List<BackupRecord> filterMultiRecords(List<BackupRecord> records) {
        ArrayList result = new ArrayList();
        Iterator iterator = records.iterator();
        while (true) {
            if (!iterator.hasNext())
                return result;
            BackupRecord record = (BackupRecord) iterator.next();
            if ((!(record instanceof RestorableRecord))
                    || (((RestorableRecord) record).getSubRecordCount() <= 1))
                continue;
            result.add(record);
        }
    }

    /**
     * removeAllViews clears entries left by a previously bound row before one icon and count is
     * added per category present. A null view or a non-restorable record returns before that,
     * leaving the view untouched.
     */
    private static void bindRecordInfo(StretchRecordItemView view,
            BackupRecord record) {
        if ((view == null)
                || (!(record instanceof RestorableRecord)))
            return;
        view.removeAllViews();
        RestorableRecord restorable = (RestorableRecord) record;
        int count = restorable.getContactsCount();
        if (count > 0)
            view.addItem(R.drawable.item_contacts, String.valueOf(count));
        count = restorable.getSmsCount();
        if (count > 0)
            view.addItem(R.drawable.item_sms, String.valueOf(count));
        count = restorable.getMmsCount();
        if (count > 0)
            view.addItem(R.drawable.item_mms, String.valueOf(count));
        count = restorable.getCallLogCount();
        if (count > 0)
            view.addItem(R.drawable.item_call_log, String.valueOf(count));
        count = restorable.getBookmarkCount();
        if (count > 0)
            view.addItem(R.drawable.item_bookmark, String.valueOf(count));
        // Settings categories are flags rather than counts, so they show a fixed count of 1.
        if (restorable.hasWifiSettings())
            view.addItem(R.drawable.item_wifi, String.valueOf(1));
        count = restorable.getAppCount();
        if (count > 0)
            view.addItem(R.drawable.item_apps, String.valueOf(count));
        if (restorable.hasGoLauncherSettings())
            view.addItem(R.drawable.item_golauncher_setting, String.valueOf(1));
        count = restorable.getUserDictionaryCount();
        if (count > 0)
            view.addItem(R.drawable.item_user_dictionary, String.valueOf(count));
        if (restorable.hasLauncherSettings())
            view.addItem(R.drawable.item_launcher_setting, String.valueOf(1));
        if (restorable.hasWallpaper())
            view.addItem(R.drawable.item_wallpaper, String.valueOf(1));
        // Ringtone and calendar are gated by their has flags, not by a positive count, so the
        // number shown is whatever the count getter returns.
        count = restorable.getRingtoneCount();
        if (restorable.hasRingtone())
            view.addItem(R.drawable.item_ringtone, String.valueOf(count));
        count = restorable.getCalendarCount();
        if (restorable.hasCalendar())
            view.addItem(R.drawable.item_calendar, String.valueOf(count));
    }

    /**
     * The argument is cast without a check, so it must be a RestorableRecord; true when either
     * manager type test accepts it.
     */
    public static boolean isDeletable(BackupRecord record)
    {
        if ((BackupRecordManager.isTypeOne((RestorableRecord) record))
                || (BackupRecordManager.isTypeTwo((RestorableRecord) record)))
            return true;
        return false;
    }

    /**
     * Removes from both lists, so the record does not come back when batch mode is toggled.
     */
    public final synchronized void removeRecord(BackupRecord record) {
        if (record != null) {
            this.allRecords.remove(record);
            this.filteredRecords.remove(record);
        }
    }

    /**
     * Removes only the first record with that id, and only from the list visibleRecords currently
     * refers to.
     */
    public final synchronized void removeRecordById(long id) {
        Iterator iterator = this.visibleRecords.iterator();
        while (true) {
            if (!iterator.hasNext())
                return;
            BackupRecord record = (BackupRecord) iterator.next();
            if (record.getId() != id)
                continue;
            iterator.remove();
            break;
        }
    }

    // Two leading rows (header and batch toggle) precede the records.
    @Override
    public final int getCount() {
        // Outside batch mode an empty list returns 0, hiding header and toggle too; in batch mode
        // an empty subset still returns 2, keeping the toggle reachable. Three records give 5
        // either way.
        if (!this.batchMode)
            return ((this.visibleRecords != null) && (this.visibleRecords.size() > 0))
                    ? this.visibleRecords.size() + 2 : 0;
        return ((this.visibleRecords != null) && (this.visibleRecords.size() > 0))
                ? this.visibleRecords.size() + 2 : 2;
    }

    @Override
    public final Object getItem(int position) {
        BackupRecord record = null;
        // Position 2 maps to index 0; with three records, positions 2 to 4 resolve and 5 onward
        // returns null.
        if ((position <= 0) || (position <= 1) || (position > 1 + this.visibleRecords.size()))
            return record;
        return this.visibleRecords.get(position - 2) ;
    }

    @Override
    public final long getItemId(int position) {
        BackupRecord record = (BackupRecord) getItem(position);
        // Fixed rows report -1 because getItem gives no record for them.
        if (record == null)
            return -1L;
        return record.getId();
    }

    @Override
    public final int getItemViewType(int position) {
        // 0 is the header, 1 the batch toggle, every later position a record row; getViewTypeCount
        // returns 3 to match.
        if (position <= 0)
            return 0;
        if (position > 1)
            return 2;
        return 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View view;
        // A recycled view is reused as is, because the list only hands back a view of the same
        // type.
        if (convertView == null) {
            if (viewType == 0)
                view = this.inflater.inflate(R.layout.record_list_header, parent,
                        false);
            else if (viewType == 1)
                view = this.inflater.inflate(R.layout.record_list_selected, parent,
                        false);
            else
                view = this.inflater.inflate(R.layout.normal_record_item, parent,
                        false);
        } else {
            view = convertView;
        }
        if (viewType == 0) {
            ((TextView) view.findViewById(R.id.title)).setText(R.string.normal_backup);
            TextView volume = (TextView) view.findViewById(R.id.extra_info);
            int count = this.visibleRecords.size();
            volume.setText(this.context.getString(R.string.parenthesized_msg,
                    String.valueOf(count)));
            BackupRecordManager.getInstance();
            // The count turns red once it reaches the manager's maximum record count.
            if (count >= BackupRecordManager.getMaxRecordCount())
                volume.setTextColor(Color.RED);
            else
                volume.setTextColor(-8289919);
            view.findViewById(R.id.checkbox).setVisibility(View.GONE);
        } else if (viewType == 1) {
            ((TextView) view.findViewById(R.id.title)).setText("显示批量备份记录");
            ((CheckBox) view.findViewById(R.id.checkbox))
                    .setOnCheckedChangeListener(new BatchModeListener(this));
        } else {
            BackupRecord record = (BackupRecord) getItem(position);
            view.findViewById(R.id.checkbox).setVisibility(View.GONE);
            TextView dayView = (TextView) view.findViewById(R.id.day_info);
            TextView timeView = (TextView) view.findViewById(R.id.time_info);
            Date date = record.getDate();
            // Day and time are formatted separately, for example 03-07 and 09:05; either view may
            // be missing from the layout.
            if (dayView != null)
                dayView.setText(String.format("%tm-%td", date, date));
            if (timeView != null)
                timeView.setText(String.format("%tH:%tM", date, date));
            StretchRecordItemView contentView = (StretchRecordItemView) view
                    .findViewById(R.id.record_content_info);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            TextView coverTextView = (TextView) view.findViewById(R.id.cover_info);
            TextView sizeView = (TextView) view.findViewById(R.id.size_info);
            TextView versionInfo = (TextView) view.findViewById(R.id.version);
            String size;
            if (((RestorableRecord) record).isSingleRecord) {
                contentView.setVisibility(View.VISIBLE);
                versionInfo.setVisibility(View.GONE);
                bindRecordInfo(contentView, record);
                if (((RestorableRecord) record).isCovered()) {
                    sizeView.setVisibility(View.GONE);
                    coverTextView.setVisibility(View.VISIBLE);
                    // Paint flags 17 are anti-aliasing plus strike-through, marking a covered
                    // record; the other branch sets 1 so a recycled row does not keep the
                    // strike-through.
                    titleView.getPaint().setFlags(17);
                    titleView.setText(R.string.normal_backup);
                    coverTextView.setText("(已被新版本覆盖)");
                } else {
                    sizeView.setVisibility(View.VISIBLE);
                    coverTextView.setVisibility(View.GONE);
                    titleView.getPaint().setFlags(1);
                    titleView.setText(R.string.normal_backup);
                    size = FileUtils.formatSize(record.getSize());
                    sizeView.setText(this.context.getString(R.string.parenthesized_msg, size));
                }
            } else {
                // Groups are scanned in order and the first non-null item gives the title and
                // decides between the version line and the category icons.
                BackupItem firstItem = null;
                Iterator<List<BackupItem>> groupIterator = ((BackupCategory) record)
                        .groupIterator();
                while (firstItem == null && groupIterator.hasNext()) {
                    for (BackupItem entry : groupIterator.next()) {
                        if (entry != null) {
                            firstItem = entry;
                            break;
                        }
                    }
                }
                if (((RestorableRecord) record).isCovered()) {
                    sizeView.setVisibility(View.GONE);
                    coverTextView.setVisibility(View.VISIBLE);
                    titleView.getPaint().setFlags(17);
                    titleView.setText(firstItem.getDescription());
                    coverTextView.setText("(已被新版本覆盖)");
                } else {
                    sizeView.setVisibility(View.VISIBLE);
                    coverTextView.setVisibility(View.GONE);
                    titleView.getPaint().setFlags(1);
                    titleView.setText(firstItem.getDescription());
                    size = FileUtils.formatSize(record.getSize());
                    sizeView.setText(this.context.getString(R.string.parenthesized_msg, size));
                    sizeView.setVisibility(View.VISIBLE);
                }
                // User-app records show a version line instead of icons: versionName 2.1 with
                // backupType 3 gives V2.1 plus the combined program and data label; backupType
                // outside 1 to 3 adds no label.
                if (firstItem.getType() == RecordType.TYPE_USER_APP) {
                    contentView.setVisibility(View.GONE);
                    versionInfo.setVisibility(View.VISIBLE);
                    AppInfo appInfo = ((AppRecord) firstItem).getAppInfo();
                    StringBuilder builder = new StringBuilder("V").append(appInfo.versionName)
                            .append(" ");
                    int backupType = ((AppRecord) firstItem).backupType;
                    versionInfo.setText(builder.append(backupType == 1 ? "程序"
                            : backupType == 2 ? "数据" : backupType == 3 ? "程序+数据" : "").toString());
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    versionInfo.setVisibility(View.GONE);
                    bindRecordInfo(contentView, record);
                }
            }
            // The tag shows until the preference restore_backup_new_feature is true; unset counts
            // as false.
            View featureTag = view.findViewById(R.id.new_feature_tag);
            if (featureTag != null) {
                PreferenceHelper.getInstance();
                if (!PreferenceHelper.getBoolean(this.context, "restore_backup_new_feature", false))
                    featureTag.setVisibility(View.VISIBLE);
                else
                    featureTag.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public final int getViewTypeCount() {
        return 3;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Only record rows respond to clicks.
        if (getItemViewType(position) == 2)
            return true;
        return false;
    }
}
