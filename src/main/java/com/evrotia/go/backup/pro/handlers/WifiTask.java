/*
 * Copies the selected Wi-Fi backup file of one source record into the target record, named with
 * the target's date prefix plus "wifi.encrypt". The copy is then recorded in the owner's recent
 * store. Without a recent store nothing happens and the result is false. After the copy, a row
 * with type value 6 is inserted, and only if that insert succeeds are old entries over the
 * purchase-based limit trimmed.
 */
package com.evrotia.go.backup.pro.handlers;

import android.content.ContentValues;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.WifiBackupItem;

import java.util.List;

final class WifiTask extends MergeTask {
    final WifiItem item;

    public WifiTask(WifiItem item, RestorableRecord localRecord,
            RestorableRecord restorable,
            DataCallback callback) {
        super(localRecord, restorable, callback);
        this.item = item;
    }

    @Override
    public final int getWeight() {
        // The weight is fixed at 2.
        return 2;
    }

    @Override
    public final boolean restore() {
        boolean success = false;
        if (this.item.recentManager != null) {
            List<RestorableItem> objs = this.sourceRecord.getItems(RecordType.TYPE_SYSTEM_WIFI);
            if (objs != null && objs.size() > 0) {
                WifiBackupItem wifiBackupItem = (WifiBackupItem) objs.get(0);
                if (wifiBackupItem.isSelected()) {
                    // Paths are joined by plain concatenation, so record paths must end with a
                    // separator.
                    String src = sourceRecord.getPath()
                            + wifiBackupItem.fileName;
                    String target = targetRecord.getPath()
                            + FileUtils.getDatePrefix(targetRecord.getDate())
                            + "wifi.encrypt";
                    success = FileUtils.copyFile(src, target);
                    if (success) {
                        if (this.item.recentManager == null) {
                            return false;
                        }
                        // date3 stores the backup item's targetPath as it is.
                        String filePath = wifiBackupItem.targetPath;
                        String fileName = FileUtils.getDatePrefix(targetRecord.getDate())
                                + "wifi.encrypt";
                        ContentValues values = new ContentValues();
                        values.put("mimetype", 6);
                        values.put("date1", fileName);
                        values.put("date2", 1);
                        values.put("date3", filePath);
                        values.put("date14",
                                targetRecord.getDate().getTime());
                        values.put("is_cover", 0);
                        values.put("record_id",
                                targetRecord.recordId);
                        // The size is measured on the copied target file.
                        long size = FileUtils.getFileSize(targetRecord.getPath()
                                + fileName);
                        values.put("backup_size", size);
                        success = this.item.recentManager.insertDataRow(
                                "mimetype", values) > 0;
                        // Trimming runs only after a successful insert; a failed insert leaves old
                        // entries untouched and the result false.
                        if (success) {
                            // 在列表中增加WIFI数据项目后
                            // 需要检查并删除超过上限的旧记录项目
                            final int limit = PurchaseHelper.getMaxRecordCount(this.item.context);
                            this.item.recentManager.trimOldEntries(
                                    String.valueOf(targetRecord.recordId),
                                    limit,
                                    6,
                                    targetRecord.getPath());
                        }
                    }
                }
            }
        }
        return success;
    }

}
