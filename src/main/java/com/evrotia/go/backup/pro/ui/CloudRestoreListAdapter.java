/*
 * Adapts a restorable cloud backup record into the restore list and compares each backed-up item
 * with what exists on the device. loadCounts must run first: it opens the record's database, keeps
 * its groups, and fills the local and online counts that bindSummary1 and bindSummary2 print.
 * onUpdate clears those groups and closes the database. Root access is checked once and cached; it
 * decides whether root-only items are selectable and whether app data is restored. App entries are
 * compared with installed packages by version code through getInstallState, which
 * AppStateComparator also uses for sorting.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.pro.calllogs.CalendarCounter;
import com.evrotia.go.backup.pro.contacts.ContactBackupManager;
import com.evrotia.go.backup.pro.counters.SmsExporter;
import com.evrotia.go.backup.recent.data.AppEntry;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.recent.data.BookmarkEntry;
import com.evrotia.go.backup.recent.data.CallLogEntry;
import com.evrotia.go.backup.recent.data.BookmarkRestoreEntry;
import com.evrotia.go.backup.recent.data.CalendarRestoreEntry;
import com.evrotia.go.backup.recent.data.CallLogBackupItem;
import com.evrotia.go.backup.recent.data.SmsEntry;
import com.evrotia.go.backup.recent.data.ContactsBackupItem;
import com.evrotia.go.backup.recent.data.MmsRestoreEntry;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.recent.data.SmsRestoreEntry;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.image.SingleFileItem;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupGroup;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconLoader;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.util.Date;
import java.util.List;

public final class CloudRestoreListAdapter extends RecordExpandableAdapter {
    /**
     * Opened by loadCounts and closed by onUpdate; null before loadCounts runs.
     */
    private BackupDatabase dataModel;
    /**
     * Local counts are filled by loadCounts and stay 0 until it runs.
     */
    private int localAppCount;
    private int localSmsCount;
    private int localMmsCount;
    private int localCallCount;
    private int localContactCount;
    private int localCalendarCount;
    /**
     * Online counts come from the group records of the backup database and are 0 for any type that
     * has no group.
     */
    private int onlineContactCount;
    private int onlineSmsCount;
    private int onlineMmsCount;
    private int onlineCallCount;
    private int onlineCalendarCount;
    private int onlineBookmarkCount;
    /**
     * rootChecked guards rootAvailable, so RootChecker.isRooted runs at most once per adapter.
     */
    private boolean rootAvailable = false;
    private boolean rootChecked = false;
    /**
     * Null until loadCounts runs; emptied by onUpdate, after which group lookups find nothing.
     */
    private List<BackupGroup> groupEntries = null;

    private RestorableRecord restorableRecord;
    private IconLoader iconLoader;
    /**
     * Set in the constructor and read by bindSummary2 to choose between the app-and-data label and
     * the app-only label.
     */
    private boolean restoreAppData;

    public CloudRestoreListAdapter(Context context, BackupRecord record) {
        super(context, record);
        restoreAppData = true;
        restorableRecord = (RestorableRecord) record;
        iconLoader = IconLoader.getInstance();
        // Without root the preference is not read and restoreAppData is false, whatever value is
        // stored.
        if (isRootAuthorized()) {
            PreferenceHelper.init();
            // With root, the stored preference decides, defaulting to true when it was never set.
            restoreAppData = PreferenceHelper.getBoolean(getContext(), "should_backup_restore_app_data", true);
            return;
        }
        restoreAppData = false;
    }

    /**
     * Linear scan that returns the first group of the given type, or null when the groups are not
     * loaded, are empty or lack that type.
     */
    private BackupGroup findGroupRecord(RecordType type) {
        if (!FileUtils.isEmpty(groupEntries)) {
            for (BackupGroup record : groupEntries) {
                if (record.type == type) {
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * Static so that AppStateComparator can ask the adapter. An installed version code lower than
     * the backup's gives UPDATABLE, for example installed 5 against backup 7; an equal or higher
     * one gives INSTALLED, and no installed app gives UNINSTALLED.
     */
    static InstallState getInstallState(CloudRestoreListAdapter adapter, AppEntry appEntry) {
        if (appEntry == null) {
            throw new IllegalArgumentException("appEntry can not be null");
        }
        AppInfo app = appEntry.getAppInfo();
        // An empty package name makes findInstalledApp return null, so such entries count as
        // UNINSTALLED.
        AppInfo installedApp = adapter.findInstalledApp(app.packageName);
        return installedApp == null ? InstallState.UNINSTALLED
                : installedApp.versionCode < app.versionCode ? InstallState.UPDATABLE : InstallState.INSTALLED;
    }

    private int getTypeCount(RecordType type) {
        BackupGroup record = findGroupRecord(type);
        return record != null ? record.count : 0;
    }

    private AppInfo findInstalledApp(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        // Builds an entry for the package through the shared BackupRecordManager; callers read a
        // null result as not installed.
        return BackupRecordManager.getInstance().createAppEntry(getContext(), pkg);
    }

    private boolean isRootAuthorized() {
        if (rootChecked) {
            return rootAvailable;
        }
        rootAvailable = RootChecker.isRooted();
        rootChecked = true;
        return rootAvailable;
    }

    public final void loadCounts() {
        // The database is opened first because getTypeCount below reads the groups it returns.
        dataModel = restorableRecord.openDatabase(getContext());
        groupEntries = dataModel.getGroups();
        localAppCount = ContactBackupManager.getContactCount(getContext());
        localSmsCount = SmsEntry.count(getContext());
        localMmsCount = SmsExporter.countMessages(getContext());
        localCallCount = CallLogEntry.count(getContext());
        localContactCount = CalendarCounter.count(getContext());
        localCalendarCount = BookmarkEntry.getTotalCount(getContext());
        // Each online count is the count field of the matching group, or 0 when the backup has no
        // group of that type.
        onlineContactCount = getTypeCount(RecordType.TYPE_USER_CONTACTS);
        onlineSmsCount = getTypeCount(RecordType.TYPE_USER_SMS);
        onlineMmsCount = getTypeCount(RecordType.TYPE_USER_MMS);
        onlineCallCount = getTypeCount(RecordType.TYPE_USER_CALL_HISTORY);
        onlineCalendarCount = getTypeCount(RecordType.TYPE_USER_CALENDAR);
        onlineBookmarkCount = getTypeCount(RecordType.TYPE_USER_BOOKMARK);
    }

    @Override
    public final void bindGroupView(View view, int position) {
        super.bindGroupView(view, position);
        TextView groupExtraInfo = (TextView) view.findViewById(R.id.group_extra_info);
        if (groupExtraInfo != null) {
            // Shows the group's item count in parentheses; the group checkbox is then hidden for
            // every group.
            groupExtraInfo.setText(getContext().getResources().getString(R.string.parenthesized_msg, getGroupItemCount(position) + ""));
        }
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        if (checkBox != null) {
            checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void bindTitleExtraInfo(View view, BackupItem item) {
        TextView tvTitleExtra = (TextView) view;
        tvTitleExtra.setVisibility(View.VISIBLE);
        // The view starts visible and white; the branches below may hide it again.
        tvTitleExtra.setTextColor(Color.WHITE);
        if (item instanceof AppEntry) {
            tvTitleExtra.setVisibility(View.GONE);
        } else if (item instanceof SingleFileItem) {
            // Single-file items show selected children over total children, wrapped in
            // parentheses.
            int total = ((SingleFileItem) item).getChildItems().size();
            int done = ((SingleFileItem) item).getSelectedCount();
            tvTitleExtra.setVisibility(View.VISIBLE);
            String progDetail = getContext().getString(R.string.progress_detail, new Object[]{
                    Integer.valueOf(done), Integer.valueOf(total)});
            tvTitleExtra.setText(getContext().getString(R.string.parenthesized_msg,
                    new Object[]{progDetail}));
        } else {
            // Other items show when their type's group was backed up: four-digit year, month, day,
            // 24-hour hour and minute. Without a group or a date the view is hidden.
            BackupGroup record = findGroupRecord(item.getType());
            Date date = null;
            if (record != null) {
                date = record.backupDate;
            }
            if (date != null) {
                tvTitleExtra.setText(String.format("(%tY/%tm/%td %tH:%tM)", new Object[]{date, date,
                        date, date, date}));
            } else {
                tvTitleExtra.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final void bindCheckBox(CheckBox checkBox, BackupItem item, int groupPosition,
                                      int childPosition) {
        // Per-item checkboxes are hidden for every item in this list.
        if (checkBox != null) {
            checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public final void startBackupTask(SortType sortType, DataCallback callback) {
        // The sort runs on a newly started thread, not the caller's; each call starts another
        // thread.
        new Thread(new AppSortTask(this, sortType, callback)).start();
    }

    @Override
    protected final boolean isItemSelectable(BackupItem item) {
        // An item is selectable only when it is a RestorableItem, is restorable and, if it needs
        // root, root was granted.
        return (item instanceof RestorableItem) && (isRootAuthorized() || !item.isNeedRootAuthority())
				&& ((RestorableItem) item).isRestorable();
    }

    @Override
    public final void onUpdate() {
        // After the base update, groups are cleared and the database closed; until loadCounts runs
        // again, group lookups return null, so backup dates are hidden.
        super.onUpdate();
        if (groupEntries != null) {
            groupEntries.clear();
        }
        if (dataModel != null) {
            dataModel.close();
        }
    }

    @Override
    protected final void bindSummary1(View view, BackupItem item) {
        TextView summary1 = (TextView) view;
        summary1.setTextColor(-7303024);
        // Every item bound here must be a RestorableItem, or the cast throws ClassCastException;
        // non-restorable items show only the not-restorable notice.
        if (!((RestorableItem) item).isRestorable()) {
            summary1.setVisibility(View.VISIBLE);
			summary1.setText(R.string.not_restorable);
        } else if (item instanceof AppEntry) {
            summary1.setVisibility(View.VISIBLE);
            AppInfo app = ((AppEntry) item).getAppInfo();
            AppInfo installedApp = findInstalledApp(app.packageName);
            String status = null;
            if (installedApp != null) {
                // A newer backup version marks the app as updatable; an equal or older one leaves
                // status null, which hides the line.
                if (app.versionCode > installedApp.versionCode) {
                    status = getContext().getString(R.string.app_updatable);
                    summary1.setTextColor(-13519130);
                } else if (app.versionCode <= installedApp.versionCode) {
                    status = null;
                } else {
                    status = null;
                }
            } else {
				// An app with no installed copy is marked as uninstalled, in its own text color.
				status = getContext().getString(R.string.app_uninstalled);
				summary1.setTextColor(-9449451);
			}
			if (!TextUtils.isEmpty(status)) {
				summary1.setText(status + " ");
			} else {
				summary1.setVisibility(View.GONE);
            }
		} else {
			summary1.setVisibility(View.VISIBLE);
            // Data items show the device-side count that loadCounts stored for their type; other
            // kinds of item hide the line.
            if (item instanceof ContactsBackupItem) {
                summary1.setText(getContext().getString(R.string.local_count, new Object[]{Integer.valueOf(localAppCount)}));
            } else if (item instanceof SmsRestoreEntry) {
                summary1.setText(getContext().getString(R.string.local_count, new Object[]{Integer.valueOf(localSmsCount)}));
            } else if (item instanceof CallLogBackupItem) {
				summary1.setText(getContext().getString(R.string.local_count, new Object[]{Integer.valueOf(localCallCount)}));
            } else if (item instanceof MmsRestoreEntry) {
                summary1.setText(getContext().getString(R.string.local_count, new Object[]{Integer.valueOf(localMmsCount)}));
            } else if (item instanceof CalendarRestoreEntry) {
				summary1.setText(getContext().getString(R.string.local_count, new Object[]{Integer.valueOf(localContactCount)}));
            } else if (item instanceof BookmarkRestoreEntry) {
                summary1.setText(getContext().getString(R.string.local_count, new Object[]{Integer.valueOf(localCalendarCount)}));
            } else {
                summary1.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final void bindSummary2(View view, BackupItem item) {
        if (item instanceof AppEntry) {
            TextView summary2 = (TextView) view;
            summary2.setVisibility(View.VISIBLE);
            // The label follows restoreAppData and is followed by the app's backed-up size,
            // formatted by FileUtils.formatSize.
            summary2.setText((restoreAppData ?
					getContext().getResources().getString(R.string.entry_state_app_and_data) + " " :
					getContext().getResources().getString(R.string.entry_state_only_app) + " ") +
					FileUtils.formatSize(item.getSpaceUsage()
			));
        } else {
            TextView summary2 = (TextView) view;
            summary2.setVisibility(View.VISIBLE);
            // Data items show the count held in the backup, taken from the online fields; other
            // types hide the view.
            if (item instanceof ContactsBackupItem) {
				summary2.setText(getContext().getString(R.string.online_count, new Object[]{Integer.valueOf(onlineContactCount)}));
			} else if (item instanceof SmsRestoreEntry) {
				summary2.setText(getContext().getString(R.string.online_count, new Object[]{Integer.valueOf(onlineSmsCount)}));
            } else if (item instanceof CallLogBackupItem) {
				summary2.setText(getContext().getString(R.string.online_count, new Object[]{Integer.valueOf(onlineCallCount)}));
            } else if (item instanceof MmsRestoreEntry) {
                summary2.setText(getContext().getString(R.string.online_count, new Object[]{Integer.valueOf(onlineMmsCount)}));
            } else if (item instanceof CalendarRestoreEntry) {
                summary2.setText(getContext().getString(R.string.online_count, new Object[]{Integer.valueOf(onlineCalendarCount)}));
            } else if (item instanceof BookmarkRestoreEntry) {
                summary2.setText(getContext().getString(R.string.online_count, new Object[]{Integer.valueOf(onlineBookmarkCount)}));
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final void bindPrivateFlag(View view, BackupItem item) {
        // The private flag is hidden for every item in the restore list.
        view.setVisibility(View.GONE);
    }
}
