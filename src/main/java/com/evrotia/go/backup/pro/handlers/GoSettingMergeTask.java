/*
 * Merges the first selected GO launcher setting item of a source record into the target record. It
 * copies the item's database file and property file into the target directory under the target's
 * date prefix, then registers both with one inserted row. The owner supplies the backup manager
 * and context, and nothing is copied without a manager. After a successful insert, older rows of
 * that type are trimmed to the count PurchaseHelper allows.
 */
package com.evrotia.go.backup.pro.handlers;

import android.content.ContentValues;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.LauncherSettingsRestoreEntry;

import java.io.File;
import java.util.List;

final class GoSettingMergeTask extends MergeTask {
	final GoLauncherSettingBackup owner;
	
	public GoSettingMergeTask(GoLauncherSettingBackup owner,
			RestorableRecord target, RestorableRecord source,
			DataCallback listener) {
		super(target, source, listener);
		this.owner = owner;
	}

	@Override
	public final int getWeight() {
		return 2;
	}

	@Override
	public final boolean restore() {
        if (owner.backupManager == null) {
            return false;
        }
        boolean bSucceed = false;
        // Only the first item of this type is used, and only when it is selected; otherwise the
        // method returns false without touching any file.
        List<RestorableItem> list = sourceRecord.getItems(RecordType.TYPE_USER_GOLAUNCHER_SETTING);
        if (list != null && list.size() > 0 && list.get(0).isSelected()) {
            LauncherSettingsRestoreEntry dataRecord = (LauncherSettingsRestoreEntry)list.get(0);
            String sourceDbPath = sourceRecord.getPath() + dataRecord.path;
            // The database copy is named from the target's date prefix, so the row inserted below
            // can refer to it by the same name.
            String targetDbPath = targetRecord.getPath() + FileUtils.getDatePrefix(targetRecord.getDate()) + "androidheart.db";
            File file = LauncherSettingsRestoreEntry.getFile(sourceRecord.getPath(), dataRecord.fileName);
            if(file != null && sourceDbPath != null){
                if(FileUtils.copyFile(sourceDbPath, targetDbPath)){
                    String targetProperPath = targetRecord.getPath() + FileUtils.getDatePrefix(targetRecord.getDate()) + "golauncher_setting.prop";
                    // The property file is copied only after the database copy succeeds; if either
                    // copy fails, bSucceed stays false and no row is inserted.
                    if(FileUtils.copyFile(file.getAbsolutePath(), targetProperPath)){
                        file = LauncherSettingsRestoreEntry.getFile(targetRecord.getPath(), FileUtils.getDatePrefix(targetRecord.getDate()) + "golauncher_setting.prop");
                        if (owner.backupManager != null) {
                            ContentValues values = new ContentValues();
                            values.put("mimetype", 7);
                            values.put("date1", FileUtils.getDatePrefix(targetRecord.getDate()) + "golauncher_setting.prop");
                            values.put("date2", 1);
                            values.put("date3", FileUtils.getDatePrefix(targetRecord.getDate()) + "androidheart.db");
                            values.put("date14", targetRecord.getDate().getTime());
                            values.put("is_cover", 0);
                            values.put("record_id", targetRecord.recordId);
                            // The recorded size covers only the copied property file, and is 0
                            // when that file does not exist.
                            values.put("backup_size", file.exists() ? file.length() : 0);
                            bSucceed = owner.backupManager.insertDataRow("mimetype", values) > 0;
                        }
                    } else {
                        bSucceed = false;
                    }
                } else {
                    bSucceed = false;
                }
            }
        }
        
        if (bSucceed){
            // Trimming runs only after a successful insert, so a failed merge never removes older
            // entries.
            int state = PurchaseHelper.getMaxRecordCount(owner.context);
            owner.backupManager.trimOldEntriesOfType7(String.valueOf(targetRecord.recordId), state, targetRecord.getPath());
        }
        return bSucceed;
	}
	
}
