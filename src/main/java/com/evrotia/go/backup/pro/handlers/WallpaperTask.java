/*
 * Copies the selected wallpaper file of one source record into the target record, named with the
 * target's date prefix plus "wallpaper.pg". The copy is then recorded in the owner's recent store.
 * Without a recent store nothing is copied and the result is false. After a successful copy, old
 * entries over the purchase-based limit are trimmed and a row with type value 11 is inserted, and
 * the result is whether that insert returned a positive id.
 */
package com.evrotia.go.backup.pro.handlers;

import android.content.ContentValues;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.WallpaperRestoreEntry;

import java.util.List;

final class WallpaperTask extends MergeTask {
    final WallpaperItem item;

    public WallpaperTask(WallpaperItem item,
            RestorableRecord localRecord,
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
            List<RestorableItem> objs = this.sourceRecord.getItems(RecordType.TYPE_SYSTEM_WALLPAPER);
            if (objs != null && objs.size() > 0) {
                WallpaperRestoreEntry wallpaperData = (WallpaperRestoreEntry) objs.get(0);
                if (wallpaperData.isSelected()) {
                    // Source and target paths are joined by plain concatenation, so record paths
                    // must end with a separator.
                    String src = sourceRecord.getPath()
                            + wallpaperData.fileName;
                    String target = targetRecord.getPath()
                            + FileUtils.getDatePrefix(targetRecord.getDate())
                            + "wallpaper.pg";
                    success = FileUtils.copyFile(src, target);
                    if (success) {
                        if (this.item.recentManager == null) {
                            return false;
                        }
                        final int limit = PurchaseHelper.getMaxRecordCount(this.item.context);
                        ContentValues values = new ContentValues();
                        values.put("mimetype", 11);
                        values.put("date1",
                                FileUtils.getDatePrefix(targetRecord.getDate())
                                        + "wallpaper.pg");
                        // date2 is 1 here, whereas the dictionary row stores its word count.
                        values.put("date2", 1);
                        values.put("date14",
                                targetRecord.getDate().getTime());
                        values.put("is_cover", 0);
                        values.put("record_id",
                                targetRecord.recordId);
                        // The size is measured on the copied target file.
                        long size = FileUtils.getFileSize(targetRecord.getPath()
                                + FileUtils.getDatePrefix(targetRecord.getDate())
                                + "wallpaper.pg");
                        values.put("backup_size", size);
                        // 检查并删除超过上限的旧记录项目
                        this.item.recentManager.trimOldEntries(
                                String.valueOf(targetRecord.recordId),
                                limit,
                                11,
                                targetRecord.getPath());
                        success = this.item.recentManager.insertDataRow(
                                null, values) > 0;
                    }
                }
            }
        }
        return success;
    }
}
