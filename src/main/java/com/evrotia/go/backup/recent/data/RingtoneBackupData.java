/*
 * Backs up the system sounds as a StatefulBackupItem. backup() checks its arguments, makes sure a
 * worker thread with a RingtoneBackupHandler exists, and takes the start date of the current task.
 * It then sets the state to BACKUPING and hands the folder and handler to a new
 * RingtoneBackupManager. When the handler sees the backup finish, it calls saveRecord. saveRecord
 * writes one row into RecentBackupStore with the manifest name, the file count, the file name for
 * each sound type and the total size. The handler reads the package-private fields directly.
 */
package com.evrotia.go.backup.recent.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.HandlerThread;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.BackupState;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconCallback;
import com.evrotia.go.backup.pro.ringtone.RingtoneBackupManager;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;
import java.util.Date;
import java.util.Map;

/**
 * Backup item for the system sounds. RingtoneBackupManager does the copying on a private
 * HandlerThread, and RingtoneBackupHandler receives its results.
 */
public final class RingtoneBackupData extends StatefulBackupItem {
    private Context context;

    /**
     * Set in backup(). saveRecord uses it for the manifest name prefix and for the date14 column,
     * so saveRecord must not run before backup().
     */
    private Date backupDate;

    /** 备份回调 */
    DataCallback listener;

    /** 备份配置 */
    BackupParams backupItem;

    /** 工作线程名 */
    private String threadName;

    /** 工作线程 */
    HandlerThread workThread;

    /** 工作线程逻辑 */
    RingtoneBackupHandler workHandler;

    /**
     * A new instance is created on each backup() call. saveRecord and RingtoneBackupHandler later
     * read its file count and file map.
     */
    RingtoneBackupManager helper;

    public RingtoneBackupData(Context context) {
        this.context = null;
        this.listener = null;

        this.backupItem = null;
        this.threadName = "ringtoneBackupThreadName";

        this.context = context;
        // 12 is the same value saveRecord writes to the mimetype column and passes to
        // trimOldEntries.
        this.mMimeType = 12;
    }

    @Override
    final public int getId() {

        return 0;
    }

    /** 获取备份的应用描述 */
    @Override
    final public String getDescription() {
        String description = "";
        if (context != null) {
            description = this.context.getString(R.string.ringtone);
        }

        return description;
    }

    /** 获取备份的应用图标 */
    @Override
    final public Drawable getIcon(Context context, IconCallback listener) {
        // Uses the context passed in, not the stored one. The icon is returned at once, and the
        // IconCallback is not used.
        Resources res = context.getResources();
        return res.getDrawable(R.drawable.icon_ringtone);
    }

    @Override
    final public RecordType getType() {

        return RecordType.TYPE_SYSTEM_RINGTONE;
    }

    @Override
    final public long getSpaceUsage() {

        return 0;
    }

    @Override
    final public boolean loadIcon(Context context) {
        // Returns false when the context is null or the drawable is missing. loadingIcon is true
        // only while the drawable is being fetched.
        boolean result = true;
        if (context != null) {
            loadingIcon = true;
            Resources res = context.getResources();
            Drawable icon = res.getDrawable(R.drawable.icon_ringtone);
            if (icon != null) {
                setIcon(icon);
                result = true;
            } else {
                result = false;
            }
            loadingIcon = false;
        } else {
            result = false;
        }

        return result;
    }

    /** 是否需要ROOT权限 */
    @Override
    final public boolean isNeedRootAuthority() {

        return false;
    }

    @Override
    final public boolean backup(Context context, Object params, DataCallback listener) {
        String backupPath = null;
        // Bad arguments return false before any state changes or any thread is started.
        if (context == null || params == null || listener == null) {
            return false;
        } else if (!(params instanceof BackupParams)) {
            return false;
        }

        // The thread is created only when none exists. RingtoneBackupHandler quits it and sets the
        // field back to null after a backup ends, so the next call starts a fresh one.
        if (workThread == null) {
            workThread = new HandlerThread(threadName);
            workThread.start();
            workHandler = new RingtoneBackupHandler(this, workThread.getLooper());
        }

        helper = new RingtoneBackupManager();

        BackupRecordManager manager = BackupRecordManager.getInstance();
        // The same start date sets the file prefix here and the manifest name in saveRecord, so
        // the two always match.
        backupDate = manager.getCurrentTask().getStartDate();

        // 开始备份
        this.setState(BackupState.BACKUPING);
        this.backupItem = (BackupParams) params;
        this.listener = listener;

        this.listener.onPair(null, null);
        // 开始备份
        BackupConfig config = new BackupConfig();
        config.handler = workHandler;

        backupPath = this.backupItem.backupPath;
        // The folder goes through the same appendSeparator call that saveRecord uses for basePath,
        // so both address the same files.
        backupPath = FileUtils.appendSeparator(backupPath);

        config.path = backupPath;

        // backup() returns true as soon as the work is handed off. The real result arrives later
        // as messages to workHandler.
        helper.startBackup(this.context, config, FileUtils.getDatePrefix(backupDate));

        return true;
    }

    /** 插入备份记录 */
    final boolean saveRecord(RecentBackupStore store) {
        // A null store, a null file map or any exception all give false, and no row is inserted in
        // those cases.
        if (store == null) {
            return false;
        }

        try {
            PurchaseHelper.setup(context);
            // The limit is the number of records to keep. It is passed to trimOldEntries below.
            int capacity = PurchaseHelper.getMaxRecordCount(context);

            ContentValues values = new ContentValues();

            values.put("mimetype", 12);

            // 总数
            int count = helper.getFileCount();
            // Example: if getDatePrefix returns P, the manifest name is P + "manager.loc". It is
            // also counted in the size below.
            String manifest = FileUtils.getDatePrefix(backupDate) + "manager.loc";
            values.put("date1", manifest);
            values.put("date2", count);

            Map<String, File> filesMap = helper.getBackupFiles();
            if (filesMap == null) {
                return false;
            }

            String ring1 = null, ring2 = null, ring3 = null, ring4 = null;
            // Keys in the file map are the RingtoneManager type constants written as decimal
            // strings. Each type that is present puts its file's name into its own column.
            if (filesMap.containsKey(String.valueOf(RingtoneManager.TYPE_ALARM))) {
                File file = filesMap.get(String.valueOf(RingtoneManager.TYPE_ALARM));
                values.put("date3", file.getName());
                ring1 = file.getName();
            }

            if (filesMap.containsKey(String.valueOf(RingtoneManager.TYPE_ALL))) {
                File file = filesMap.get(String.valueOf(RingtoneManager.TYPE_ALL));
                values.put("data4", file.getName());
                ring2 = file.getName();
            }

            if (filesMap.containsKey(String.valueOf(RingtoneManager.TYPE_NOTIFICATION))) {
                File file = filesMap.get(String.valueOf(RingtoneManager.TYPE_NOTIFICATION));
                values.put("date5", file.getName());
                ring3 = file.getName();
            }

            if (filesMap.containsKey(String.valueOf(RingtoneManager.TYPE_RINGTONE))) {
                File file = filesMap.get(String.valueOf(RingtoneManager.TYPE_RINGTONE));
                values.put("date6", file.getName());
                ring4 = file.getName();
            }

            values.put("date14", backupDate.getTime());
            values.put("is_cover", 0);
            values.put("record_id", backupItem.recordId);

            long size = 0;
            // Paths are built by plain concatenation onto backupItem.backupPath with a separator appended.
            String basePath = FileUtils.appendSeparator(backupItem.backupPath);
            // backup_size adds up the manifest and up to four sound files, all under the same base
            // folder.
            size += FileUtils.getFileSize(basePath + manifest);
            size += FileUtils.getFileSize(basePath + ring1);
            size += FileUtils.getFileSize(basePath + ring2);
            size += FileUtils.getFileSize(basePath + ring3);
            size += FileUtils.getFileSize(basePath + ring4);

            values.put("backup_size", size);

            // 删除最早的
            store.trimOldEntries(String.valueOf(backupItem.recordId), capacity,
                    12, backupItem.backupPath);

            // A positive row id counts as success.
            long uri = store.insertDataRow(null, values);
            return (uri > 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
