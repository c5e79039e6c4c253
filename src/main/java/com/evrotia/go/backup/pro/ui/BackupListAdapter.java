/*
 * Fills an expandable list that shows the local backup items and whether each one is already in a
 * cloud backup. setBackupData must run before the rows are meaningful. It builds the set of
 * installed packages, a map of backed-up apps keyed by package name, the backup's per-type groups
 * and the local and backed-up counts, and then starts an app-name sort. The bind methods read that
 * shared state to choose each row's text, colour and visibility. When the backup holds a
 * user-image group, an extra group is added after the data source's last group, and every
 * position-based method routes that index to the ImageGroup.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.GoBackupApplication;
import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.pro.calllogs.CalendarCounter;
import com.evrotia.go.backup.pro.image.AppSubGroup;
import com.evrotia.go.backup.pro.image.ImageGroup;
import com.evrotia.go.backup.pro.image.SingleFileItem;
import com.evrotia.go.backup.pro.contacts.ContactBackupManager;
import com.evrotia.go.backup.pro.counters.SmsExporter;
import com.evrotia.go.backup.pro.data.AppBackupEntry;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppInfoHolder;
import com.evrotia.go.backup.recent.data.ContactsEntry;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.recent.data.BookmarkEntry;
import com.evrotia.go.backup.recent.data.CallLogEntry;
import com.evrotia.go.backup.recent.data.CalendarEntry;
import com.evrotia.go.backup.recent.data.MmsEntry;
import com.evrotia.go.backup.recent.data.SmsEntry;
import com.evrotia.go.backup.recent.data.LauncherSettingsEntry;
import com.evrotia.go.backup.recent.data.DictionaryExporter;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.recent.data.RingtoneBackupData;
import com.evrotia.go.backup.recent.data.WifiEntry;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.recent.data.LauncherLayoutEntry;
import com.evrotia.go.backup.recent.data.WallpaperEntry;
import com.evrotia.go.backup.pro.model.AppItem;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupGroup;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconLoader;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 备份列表的adapter
 */
public final class BackupListAdapter extends RecordExpandableAdapter {

    /**
     * mShouldBackupAppData is true only when the device is rooted and the
     * "should_backup_restore_app_data" preference is on (its default is true). It is fixed for the
     * adapter's lifetime.
     */
    public BackupListAdapter(Context context, BackupRecord record) {
        super(context, record);
        boolean shouldBackup = RootChecker.isRooted();
        if (shouldBackup) {
            shouldBackup = PreferenceHelper.getInstance().getBoolean(getContext(),
                    "should_backup_restore_app_data", true);
        }
        mShouldBackupAppData = shouldBackup;
    }

    /**
     * For an app entry whose package is not installed, the icon comes first from IconLoader's
     * cache, then from icon bytes stored in the backup database. Installed apps, non-app items,
     * and cases where neither source gives an icon go to the superclass. Until setBackupData fills
     * mInstalledPackages, every app counts as not installed and takes this path.
     */
    @Override
    protected final void loadIcon(int groupPosition, int childPosition, ImageView icon,
            BackupItem item, boolean isLargeMode) {
        if (item instanceof AppBackupEntry) {
            String pkgname = ((AppBackupEntry) item).getAppInfo().packageName;
            final boolean installed = mInstalledPackages.contains(pkgname);
            if (!installed) {
                Drawable drawable = IconLoader.getInstance().getCachedIcon(
                        IconLoader.forPackage(pkgname));
                if (drawable != null) {
                    if (icon != null) {
                        icon.setImageDrawable(drawable);
                    }
                    return;
                } else {
                    // This lookup is skipped until setBackupData has supplied a database.
                    byte[] data = mBackupDataSource != null ? mBackupDataSource.getIconData(pkgname)
                            : null;
                    if (data != null && data.length > 0) {
                        // The decoded drawable is cached under the same package key, so the next
                        // bind of this row is served by the cache branch above.
                        Bitmap bm = BitmapFactory.decodeByteArray( data, 0, data.length);  
                        BitmapDrawable iconDrawable = new BitmapDrawable(getContext().getResources(), bm);
                        IconLoader.getInstance().cacheIcon(iconDrawable, IconLoader.forPackage(pkgname));
                        if (icon != null) {
                            icon.setImageDrawable(iconDrawable);
                        }
                        return;
                    }
                }
            }
        }
        super.loadIcon(groupPosition, childPosition, icon, item, isLargeMode);
    }

    /**
     * Rows in this list are never checkable, so the box is hidden for every item.
     */
    @Override
    protected final void bindCheckBox(CheckBox checkBox, BackupItem item, int group, int child) {
        if (checkBox != null) {
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Visibility and colour are reset first because row views are reused. App entries hide this
     * field. An AppSubGroup shows its done/total progress in parentheses. Every other item shows
     * the backup time of its type group as year/month/day hour:minute, with two-digit month, day,
     * hour and minute fields. The field is hidden when that type has no group.
     */
    @Override
    protected final void bindTitleExtraInfo(View view, BackupItem item) {
        TextView extraInfo = (TextView) view;
        extraInfo.setVisibility(View.VISIBLE);
        extraInfo.setTextColor(0xFFFFFFFF);
        if (item instanceof AppBackupEntry) {
            extraInfo.setVisibility(View.GONE);
        } else if (item instanceof AppSubGroup) {
            final int total = ((AppSubGroup) item).getTotal();
            final int progress = ((AppSubGroup) item).getDone();
            extraInfo.setVisibility(View.VISIBLE);
            String text = getContext().getString(R.string.progress_detail, progress, total);
            extraInfo.setText(getContext().getString(R.string.parenthesized_msg, text));
        } else {
            Date date = getTypeDate(item);
            if (date != null) {
                extraInfo.setText(String.format("(%tY/%tm/%td %tH:%tM)", date, date, date, date,
                        date));
            } else {
                extraInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定第一行Summary
     */
    @Override
    protected final void bindSummary1(View view, BackupItem item) {

        // For app entries the row status comes from comparing versionCodes. An uninstalled app
        // gets the uninstalled text. An installed app missing from the backup map gets the
        // not-backed-up text. A backed-up version lower than the local one gets the updatable
        // text: for example, a backup at 10 with local 12 shows updatable. A backup at 12 or
        // higher leaves detailText null, so the row is hidden. Data entries show a local count
        // that setBackupData computes; these counts stay 0 until it runs.
        TextView summary = (TextView) view;
        summary.setTextColor(0xFF909090);
        String detailText = null;

        if (item instanceof AppBackupEntry) {
            summary.setVisibility(View.VISIBLE);
            final AppInfo localInfo = ((AppBackupEntry) item).getAppInfo();
            AppItem backupApp = mBackedUpApps != null ? mBackedUpApps
                    .get(localInfo.packageName) : null;
            AppInfo backupInfo = backupApp != null ? backupApp.appInfo : null;

            String pkgName = localInfo.packageName;
            boolean installed = mInstalledPackages.contains(pkgName);
            if (!installed) {
                // 应用已被卸载
                detailText = getContext().getString(R.string.app_uninstalled);
                summary.setTextColor(0xFF6FD015);
            } else if (backupInfo != null) {
                // 应用已安装且已备份
                if (backupInfo.versionCode < localInfo.versionCode) {
                    // 可升级
                    detailText = getContext().getString(R.string.app_updatable);
                    summary.setTextColor(0xFF31B6E6);
                } else if (backupInfo.versionCode >= localInfo.versionCode) {
                    // 已是最新版,不显示
                }
            } else {
                // 应用已安装但未备份
                detailText = getContext().getString(R.string.app_not_backuped);
                summary.setTextColor(0xFFFE0600);
            }
            if (!TextUtils.isEmpty(detailText)) {
                summary.setText(detailText + " ");
            } else {
                summary.setVisibility(View.GONE);
            }
        } else if (item instanceof ContactsEntry) {
            summary.setVisibility(View.VISIBLE);
            // appCount holds the contact count from ContactBackupManager, and each branch below
            // reads the counter that setBackupData filled for that type.
            summary.setText(getContext().getString(R.string.local_count, appCount));
        } else if (item instanceof SmsEntry) {
            summary.setVisibility(View.VISIBLE);
            summary.setText(getContext().getString(R.string.local_count, fileCount));
        } else if (item instanceof MmsEntry) {
            summary.setVisibility(View.VISIBLE);
            summary.setText(getContext().getString(R.string.local_count, settingsCount));
        } else if (item instanceof CallLogEntry) {
            summary.setVisibility(View.VISIBLE);
            summary.setText(getContext().getString(R.string.local_count, mediaCount));
        } else if (item instanceof CalendarEntry) {
            summary.setVisibility(View.VISIBLE);
            summary.setText(getContext().getString(R.string.local_count, bookmarkCount));
        } else if (item instanceof BookmarkEntry) {
            summary.setVisibility(View.VISIBLE);
            summary.setText(getContext().getString(R.string.local_count, accountCount));
        }  else if (item instanceof LauncherSettingsEntry || item instanceof DictionaryExporter
                || item instanceof LauncherLayoutEntry || item instanceof WifiEntry
                || item instanceof RingtoneBackupData || item instanceof WallpaperEntry) {
            // These types have no count. The summary stays hidden when their type group has a
            // backup date, and shows the not-backed-up text otherwise, which includes every case
            // before setBackupData or after onUpdate.
            Date date = getTypeDate(item);
            if (date != null) {
                summary.setVisibility(View.GONE);
            } else {
                summary.setVisibility(View.VISIBLE);
                summary.setTextColor(0xFFFF0000);
                summary.setText(R.string.app_not_backuped);
            }
        } else {
            summary.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定第二行Summary
     */
    @Override
    protected final void bindSummary2(View view, BackupItem item) {
        // App rows show the backup mode, either app only or app with data depending on
        // mShouldBackupAppData, followed by the formatted space usage. Data rows show how many
        // records of that type are in the backup, read from its type group. Any other item hides
        // the line.
        if (item instanceof AppBackupEntry) {
            TextView summary = (TextView) view;
            summary.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            if (!mShouldBackupAppData) {
                sb.append(getContext().getResources().getString(R.string.entry_state_only_app))
                        .append(' ');
            } else {
                sb.append(getContext().getResources().getString(R.string.entry_state_app_and_data))
                        .append(' ');
            }
            sb.append(FileUtils.formatSize(item.getSpaceUsage()));
            summary.setText(sb);
        } else {
            TextView summary = (TextView) view;
            if (item instanceof ContactsEntry) {
                summary.setVisibility(View.VISIBLE);
                summary.setText(isGroupAllSelected(contactsCount));
            } else if (item instanceof SmsEntry) {
                summary.setVisibility(View.VISIBLE);
                summary.setText(isGroupAllSelected(smsCount));
            } else if (item instanceof MmsEntry) {
                summary.setVisibility(View.VISIBLE);
                summary.setText(isGroupAllSelected(mmsCount));
            } else if (item instanceof CallLogEntry) {
                summary.setVisibility(View.VISIBLE);
                summary.setText(isGroupAllSelected(callHistoryCount));
            } else if (item instanceof CalendarEntry) {
                summary.setVisibility(View.VISIBLE);
                summary.setText(isGroupAllSelected(calendarCount));
            } else if (item instanceof BookmarkEntry) {
                summary.setVisibility(View.VISIBLE);
                summary.setText(isGroupAllSelected(bookmarkTypeCount));
            }  else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 生成带数量的提示文本，数量为0时以红色显示
     * 
     * @param count 数量
     * @return Spannable
     */
    private Spannable isGroupAllSelected(int count) {
        // Appends the count to the label and, when the count is zero or negative, colours only the
        // number red. For a label of length 6 and a count of 0, the span covers characters 6 to 7.
        // The flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        String white = getContext().getString(R.string.online_count_nonum);
        StringBuilder sb = new StringBuilder().append(white);
        sb.append(count);
        Spannable span = new SpannableString(sb.toString());
        // 数量为0时标红
        if (count <= 0) {
            span.setSpan(new ForegroundColorSpan(0xffff0000), white.length(), span.length(), 33);
        }
        return span;
    }

    /**
     * 绑定权限标记
     * 
     * @param view 权限标记所在的控件
     * @param item 该权限标记对应的数据条目
     */
    @Override
    protected final void bindPrivateFlag(View view, BackupItem item) {
        // The flag is shown only for app entries that report themselves as protected; it is hidden
        // for every other item, which also resets reused views.
        if (item instanceof AppBackupEntry && ((AppBackupEntry) item).isProtectedApp()) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected final boolean isItemSelectable(BackupItem item) {
        return true;
    }

    /**
     * The order of steps matters. mInstalledPackages and mBackedUpApps must be filled before the
     * app loop at the end reads them. mTypeLists must be set before getTypeCount runs. A null
     * database skips the image, app-map and type-list steps, but it still rebuilds the installed
     * set and recounts local data.
     */
    public final void setBackupData(BackupDatabase data) {
        mBackupDataSource = data;
        // 找到图片组,生成其adapter
        if (mBackupDataSource != null) {
            final List<BackupGroup> groups = mBackupDataSource.getDataGroups();
            if (!FileUtils.isEmpty(groups)) {
                for (BackupGroup group : groups) {
                    // A new ImageGroup is built for each user-image group found, so with several
                    // such groups the last one is kept. A null database leaves any earlier image
                    // adapter in place.
                    if (group != null && group.type == RecordType.TYPE_USER_IMAGE) {
                        mImageAdapter = new ImageGroup(context, mBackupDataSource, "");
                    }
                }
            }
        }
        // The set is rebuilt on each call so it reflects the currently installed packages.
        mInstalledPackages.clear();
        for (PackageInfo pi : BackupRecordManager.getInstance().getInstalledPackages().values()) {
            mInstalledPackages.add(pi.packageName);
        }
        // 找到云备份中的应用列表组,生成其项映射
        if (data != null) {
            List<BackupGroup> groups = data.getAppGroups();
            if (!FileUtils.isEmpty(groups)) {
                if (mBackedUpApps == null) {
                    mBackedUpApps = new HashMap<String, AppItem>();
                }
                mBackedUpApps.clear();
                ListIterator<BackupGroup> iterator = groups.listIterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        try {
                            // Groups are keyed by package name, so a duplicate package keeps the
                            // later group. A group that fails the cast, or whose appInfo is null,
                            // throws, and the catch skips it.
                            AppItem group = (AppItem) iterator.next();
                            mBackedUpApps.put(group.appInfo.packageName, group);
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }

        if (data != null) {
            // These groups give both the backup dates used by getTypeDate and the counts used by
            // getTypeCount.
            mTypeLists = data.getDataGroups();
        }

        // Statistics
        GoBackupApplication application = (GoBackupApplication) context.getApplicationContext();
        // Local counts are read from the device and also stored on the application object. Each
        // field keeps the value of the counter assigned to it here, whatever the field's name.
        appCount = ContactBackupManager.getContactCount(getContext());
        settingsCount = SmsExporter.countMessages(getContext());
        fileCount = SmsEntry.count(getContext());
        mediaCount = CallLogEntry.count(getContext());
        bookmarkCount = CalendarCounter.count(getContext());
        accountCount = BookmarkEntry.getTotalCount(getContext());
        application.setContactsCount(appCount);
        application.setMmsCount(settingsCount);
        application.setSmsCount(fileCount);
        application.setCallLogCount(mediaCount);
        application.setCalendarCount(bookmarkCount);
        application.setBookmarkCount(accountCount);
        // A type with no group in the backup gets a count of 0, and isGroupAllSelected then shows
        // that 0 in red.
        contactsCount = getTypeCount(RecordType.TYPE_USER_CONTACTS);
        smsCount = getTypeCount(RecordType.TYPE_USER_SMS);
        mmsCount = getTypeCount(RecordType.TYPE_USER_MMS);
        callHistoryCount = getTypeCount(RecordType.TYPE_USER_CALL_HISTORY);
        calendarCount = getTypeCount(RecordType.TYPE_USER_CALENDAR);
        bookmarkTypeCount = getTypeCount(RecordType.TYPE_USER_BOOKMARK);

        final List<StatefulBackupItem> appList = (List<StatefulBackupItem>) getDataSource()
                .getGroupItems("group_user_app");
        if (!FileUtils.isEmpty(appList)) {
            for (StatefulBackupItem entry : appList) {
                if (entry instanceof AppInfoHolder) {
                    AppInfo appInfo = ((AppInfoHolder) entry).getAppInfo();
                    if (appInfo != null) {
                        // A missing app name is filled from the cached label so the name sort
                        // started below has something to compare.
                        if (!appInfo.hasAppName()) {
                            appInfo.appName = mPackageCache.getAppLabelCached(getContext(),
                                    appInfo.packageName);
                        }
                        final String pkgName = ((AppInfoHolder) entry).getAppInfo().packageName;
                        final boolean installed = mInstalledPackages.contains(pkgName);
                        // An uninstalled app has no local size data. It takes code, data and cache
                        // sizes from its backed-up record, so the size summary and any size sort
                        // use the backup's numbers.
                        if (!installed && mBackedUpApps != null
                                && mBackedUpApps.containsKey(pkgName)) {
                            AppItem appitem = mBackedUpApps.get(pkgName);
                            if (appitem != null) {
                                ((AppInfoHolder) entry).getAppInfo().codeSize = appitem.appInfo.codeSize;
                                ((AppInfoHolder) entry).getAppInfo().dataSize = appitem.appInfo.dataSize;
                                ((AppInfoHolder) entry).getAppInfo().cacheSize = appitem.appInfo.cacheSize;
                            }
                        }
                    }

                }
            }
            // The name sort starts only when the user-app group has entries, and this adapter
            // receives the sort's callbacks.
            startBackupTask(SortType.SORT_BY_APP_NAME, this);

        }
    }

    /**
     * Clearing the map and type list after the superclass update makes app rows read as not backed
     * up and hides every type date until setBackupData runs again.
     */
    @Override
    public final void onUpdate() {
        super.onUpdate();
        if (mBackedUpApps != null) {
            mBackedUpApps.clear();
        }
        if (mTypeLists != null) {
            mTypeLists.clear();
        }
    }

    @Override
    public final void startBackupTask(SortType light, DataCallback callback) {
        // The sort is wrapped in an AppListSorter and handed to executeTask along with the given
        // callback.
        executeTask(new AppListSorter(this, light, callback));
    }

    /**
     * The per-type groups from the backup database. They are searched linearly by findTypeEntry,
     * and they are null until setBackupData receives a non-null database.
     */
    private List<BackupGroup> mTypeLists;

    /**
     * When this is non-null, getGroupCount adds one trailing group, and every position method
     * sends that index here.
     */
    private ImageGroup mImageAdapter;

    /**
     * Local device counts set by setBackupData: fileCount from SmsEntry, mediaCount from
     * CallLogEntry, bookmarkCount from CalendarCounter, accountCount from BookmarkEntry, appCount
     * from ContactBackupManager and settingsCount from SmsExporter.
     */
    private int fileCount;

    private int mediaCount;

    private int bookmarkCount;

    private int accountCount;

    /**
     * Backed-up counts taken from the backup's type groups, one field per record type; each is 0
     * when its type has no group.
     */
    private int contactsCount;

    private int smsCount;

    private int mmsCount;

    private int callHistoryCount;

    private int calendarCount;

    private int bookmarkTypeCount;

    private int appCount;

    private int settingsCount;

    private final boolean mShouldBackupAppData;

    /**
     * Package-private so that the static getBackupState can read it. It stays null until a backup
     * with app groups is loaded.
     */
    Map<String, AppItem> mBackedUpApps;

    private BackupDatabase mBackupDataSource;

    /**
     * Package names installed on the device, refilled on each setBackupData call; it is empty
     * before the first call.
     */
    private Set<String> mInstalledPackages = new HashSet<String>();

    private BackupRecordManager mPackageCache = BackupRecordManager.getInstance();

    private static final RecordType[] DATA_TYPES_WITH_SPECIAL_ROWS = {
            RecordType.TYPE_USER_DICTIONARY, RecordType.TYPE_USER_CALENDAR,
            RecordType.TYPE_USER_BOOKMARK};

    /**
     * 根据云端备份记录判断应用的备份状态
     */
    public static BackupState getBackupState(BackupListAdapter adapter, AppBackupEntry entry) {
        // An empty or null backup map makes every app NOT_BACKUPED. Otherwise a package missing
        // from the map is NOT_BACKUPED, a backed-up versionCode below the local one is UPDATABLE,
        // and all other cases are BACKUPED. For example, backup 5 and local 7 give UPDATABLE,
        // while backup 7 and local 7 give BACKUPED.
        if (entry == null) {
            throw new IllegalArgumentException("appEntry can not be null");
        }
        BackupState state;
        if (adapter.mBackedUpApps != null && adapter.mBackedUpApps.size() != 0) {
            AppInfo appInfo = entry.getAppInfo();
            state = !adapter.mBackedUpApps.containsKey(appInfo.packageName) ? BackupState.NOT_BACKUPED
                    : adapter.mBackedUpApps.get(appInfo.packageName).appInfo.versionCode < appInfo.versionCode
                            ? BackupState.UPDATABLE : BackupState.BACKUPED;
        } else {
            state = BackupState.NOT_BACKUPED;
        }
        return state;
    }

    /**
     * Returns null when the item is null, when no type list is loaded, or when the item's type has
     * no group. Otherwise it returns the date of the first group of that type.
     */
    private Date getTypeDate(BackupItem item) {
        Date type_date = null;
        if (item != null && mTypeLists != null) {
            final BackupGroup entry = findTypeEntry(item.getType());
            if (entry != null) {
                type_date = entry.backupDate;
            }
        }
        return type_date;
    }

    /**
     * Callers must make sure mTypeLists is non-null. The scan returns the first group whose type
     * matches, so later groups of the same type are never seen.
     */
    private BackupGroup findTypeEntry(RecordType type) {
        if (type != null) {
            ListIterator<BackupGroup> it = mTypeLists.listIterator();
            BackupGroup entry;
            while (it.hasNext()) {
                entry = it.next();
                if (entry.type == type) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 for a null type, when no type list is loaded, or when the type has no group in the
     * backup.
     */
    private int getTypeCount(RecordType type) {
        int type_count = 0;
        if (type != null && mTypeLists != null) {
            final BackupGroup entry = findTypeEntry(type);
            if (entry != null) {
                type_count = entry.count;
            }
        }
        return type_count;
    }

    public final ImageGroup getImageAdapter() {
        return mImageAdapter;
    }

    /**
     * The image group sits at index getDataSource().getGroupCount(), one past the last real group.
     * With 4 data groups it is at position 4, and its child count is the ImageGroup's item count,
     * or 0 when that list is null.
     */
    @Override
    public final int getChildrenCount(int groupPosition) {
        int childCount = 0;
        if (mImageAdapter != null && groupPosition == getDataSource().getGroupCount()) {
            List<RestorableItem> items_list = mImageAdapter.getChildItems();
            childCount = items_list != null ? items_list.size() : 0;
        } else {
            childCount = super.getChildrenCount(groupPosition);
        }
        return childCount;
    }

    @Override
    public final int getGroupCount() {
        int groupCount = 0;
        if (mImageAdapter == null) {
            groupCount = super.getGroupCount();
        } else {
            // A null data source gives 0 groups even when an image adapter exists.
            groupCount = getDataSource() != null ? getDataSource().getGroupCount() + 1 : 0;
        }
        return groupCount;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        boolean selectable = false;
        // Image rows are selectable only when the index is inside the image list and the item
        // there is non-null.
        if (mImageAdapter != null && groupPosition == getDataSource().getGroupCount()) {
            List<RestorableItem> items_list = mImageAdapter.getChildItems();
            if (items_list != null && items_list.size() > 0 && childPosition < items_list.size()) {
                RestorableItem item = items_list.get(childPosition);
                selectable = item != null ? true : false;
            }
        } else {
            selectable = super.isChildSelectable(groupPosition, childPosition);
        }
        return selectable;
    }

    @Override
    public final BackupItem getChildItem(int groupPosition, int childPosition) {
        BackupItem item = null;
        // An image child index past the end of the list returns null instead of throwing.
        if (mImageAdapter != null && groupPosition == getDataSource().getGroupCount()) {
            List<RestorableItem> items_list = mImageAdapter.getChildItems();
            if (items_list != null && items_list.size() > 0 && childPosition < items_list.size()) {
                item = items_list.get(childPosition);
            }
        } else {
            item = super.getChildItem(groupPosition, childPosition);
        }
        return item;
    }

    @Override
    public final void bindGroupView(View view, int groupPosition) {
        // The image group's count is the ImageGroup's file count. A regular group shows its own
        // item count. Both hide the group checkbox.
        if (mImageAdapter != null && groupPosition == getDataSource().getGroupCount()) {
            if (view != null) {
                TextView title = (TextView) view.findViewById(R.id.group_title);
                if (title != null) {
                    title.setText(getGroupTitle(groupPosition));
                }
                TextView extraInfo = (TextView) view.findViewById(R.id.group_extra_info);
                if (extraInfo != null) {
                    int count = mImageAdapter.getFileCount();
                    extraInfo.setText(context.getString(R.string.parenthesized_msg, count + ""));
                }
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                if (checkBox != null) {
                    checkBox.setVisibility(View.GONE);
                }
            }
        } else {
            super.bindGroupView(view, groupPosition);
            if (view != null) {
                TextView extraInfo = (TextView) view.findViewById(R.id.group_extra_info);
                if (extraInfo != null) {
                    int count = getGroupItemCount(groupPosition);
                    String extraInfoStr = getContext().getString(R.string.parenthesized_msg, count
                            + "");
                    extraInfo.setText(extraInfoStr);
                }

                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                if (checkBox != null) {
                    checkBox.setVisibility(View.GONE);

                }
            }
        }
    }

    @Override
    public final CharSequence getGroupTitle(int groupPosition) {
        // The trailing image group gets the cloud-image title. A real group keyed
        // "group_user_image" gets the local-image title, and every other group uses the superclass
        // title.
        if (mImageAdapter != null && groupPosition == getDataSource().getGroupCount()) {
            return context.getString(R.string.cloudback_summary_cloudimage);
        } else if (getDataSource() != null && groupPosition >= 0
                && groupPosition < getGroupCount()
                && getDataSource().getGroupKeys()[groupPosition].equals("group_user_image")) {
            return context.getString(R.string.cloudback_summary_localimage);
        } else {
            return super.getGroupTitle(groupPosition);
        }
    }

    @Override
    public final void bindChildView(View view, int groupPosition, int childPosition) {
        // Image rows are bound entirely here, with a fixed icon, the item description, no
        // summaries, no private flag and no checkbox. Regular rows are bound by the superclass.
        // The arrow is shown for both.
        if (mImageAdapter != null && groupPosition == getDataSource().getGroupCount()) {
            if (view != null) {
                List<RestorableItem> items_list = mImageAdapter.getChildItems();
                if (items_list != null && items_list.size() > 0 && childPosition < items_list.size()) {
                    RestorableItem item = items_list.get(childPosition);
                    if (item != null) {
                        ImageView mIcon = (ImageView) view.findViewById(R.id.icon);
                        if (mIcon != null) {
                            mIcon.setImageResource(R.drawable.dic);
                        }
                        TextView mTitle = (TextView) view.findViewById(R.id.entry_title);
                        if (mTitle != null) {
                            mTitle.setText(item.getDescription());
                        }

                        TextView titleExtraInfo = (TextView) view
                                .findViewById(R.id.title_extra_info);
                        if (titleExtraInfo != null && item instanceof SingleFileItem) {
                            int all = ((SingleFileItem) item).getChildItems().size();
                            titleExtraInfo.setVisibility(View.VISIBLE);
                            // Progress always starts at 0. A SingleFileItem with 3 children gets
                            // progress_detail formatted with 0 and 3, wrapped by
                            // parenthesized_msg.
                            String msg = getContext().getString(R.string.progress_detail, 0, all);
                            String extraInfo = getContext().getString(
                                    R.string.parenthesized_msg, msg);
                            titleExtraInfo.setText(extraInfo);
                        }

                        TextView mSummary1 = (TextView) view.findViewById(R.id.entry_summary1);
                        if (mSummary1 != null) {
                            mSummary1.setVisibility(View.GONE);
                        }
                        TextView mSummary2 = (TextView) view.findViewById(R.id.entry_summary2);
                        if (mSummary2 != null) {
                            mSummary2.setVisibility(View.GONE);
                        }
                        ImageView privateFlag = (ImageView) view.findViewById(R.id.private_flag);
                        if (privateFlag != null) {
                            privateFlag.setVisibility(View.GONE);
                        }
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                        if (checkBox != null) {
                            checkBox.setVisibility(View.GONE);
                        }
                        View arrow = view.findViewById(R.id.arrow);
                        if (arrow != null) {
                            arrow.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            super.bindChildView(view, groupPosition, childPosition);
            View arrow = view.findViewById(R.id.arrow);
            if (arrow != null) {
                arrow.setVisibility(View.VISIBLE);
            }
        }
    }

}
