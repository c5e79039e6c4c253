/*
 * Copies the selected launcher data of one source record into the target record. The widget list,
 * a property file and a tar.gz archive are copied under the target's date prefix, and older files
 * with that prefix are removed. One row is then inserted describing the copy, its sizes and the
 * current device build. It runs as the per-source task built by LauncherLayoutMergeTask, whose
 * database and context it uses; the order is checks, widget list to a temporary file, deletions,
 * rename, remaining copies, then the row and trimming.
 */
package com.evrotia.go.backup.pro.handlers;

import android.content.ContentValues;
import android.os.Build;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.NewLauncherDataRestoreEntry;
import com.evrotia.go.backup.recent.data.NewLauncherDataRestoreEntry.NewLauncherDataExtraInfo;

import java.io.File;
import java.util.List;

final class LauncherDataMergeTask extends MergeTask {
	final LauncherLayoutMergeTask owner;
	/**
	 * Both paths come from getLauncherDataPath in the constructor: sourcePath from the target
	 * record and targetPath from the source record. Either is null when that record has no
	 * selected launcher data item.
	 */
	private String sourcePath = null;
	private String targetPath = null;
	
	public LauncherDataMergeTask(LauncherLayoutMergeTask owner, RestorableRecord target, RestorableRecord source,
			DataCallback listener) {
		super(target, source, listener);
		this.owner = owner;
		sourcePath = LauncherLayoutMergeTask.getLauncherDataPath(target);
		targetPath = LauncherLayoutMergeTask.getLauncherDataPath(source);
	}

	@Override
	public final int getWeight() {
		return 2;
	}

	@Override
	public final boolean restore() {
		// A null targetPath means the source record has no selected launcher data, so there is
		// nothing to merge.
		if(targetPath == null){
			return false;
		}
		if(owner.database == null){
			return false;
		}
		
		List<RestorableItem> selection = sourceRecord.getItems(RecordType.TYPE_SYSTEM_LAUNCHER_DATA);
		if (selection == null || selection.size() <= 0 
				|| !selection.get(0).isSelected()) {
			return false;
		}
		
        NewLauncherDataRestoreEntry item = (NewLauncherDataRestoreEntry)selection.get(0);
        
        final String targetRecordDirectory = targetRecord.getPath();
        
        // 源记录中的桌面数据信息必须与待合并的数据一致
        NewLauncherDataExtraInfo info = null;
        if (sourceRecord != null && targetPath != null) {
            List<RestorableItem> items = sourceRecord.getItems(RecordType.TYPE_SYSTEM_LAUNCHER_DATA);
            if (!FileUtils.isEmpty(items)) {
                info = ((NewLauncherDataRestoreEntry) items.get(0)).getExtraInfo();
                // targetPath must equal the entry's extra info id; on a mismatch info is cleared
                // and the method returns false before any file is touched.
                if (info == null || !info.id.equals(targetPath)) {
                    info = null;
                }
            }
        }
        if (info == null) {
            return false;
        }

        // The widget list copy is required. It goes to a temporary file first; if it fails, the
        // method returns before any existing file is deleted.
        File widgetsTemp = new File(targetRecordDirectory + FileUtils.getDatePrefix(targetRecord.getDate()) + "appwidgets.xml.tmp");
        if(!FileUtils.copyFile(sourceRecord.getPath() + item.sourceAppWidgetsPath, widgetsTemp.getAbsolutePath())){
            widgetsTemp.delete();
            return false;
        }

        // The target's existing files for this date prefix are deleted only after the checks and
        // the widget list copy above have passed.
        File backupFile = new File(targetRecordDirectory, FileUtils.getDatePrefix(targetRecord.getDate()) + "appwidgets.xml");
        if(backupFile.exists()){
            backupFile.delete();
        }
        backupFile = new File(targetRecordDirectory, FileUtils.getDatePrefix(targetRecord.getDate()) + "wallpaper.pg");
        if(backupFile.exists()){
            backupFile.delete();
        }
        backupFile = NewLauncherDataRestoreEntry.findFile(targetRecordDirectory, FileUtils.getDatePrefix(targetRecord.getDate()) + "launcher_data.prop");
        if(backupFile != null && backupFile.exists()){
            backupFile.delete();
        }
        
        // The old archive is deleted only when the target record itself had selected launcher
        // data.
        if(sourcePath != null){
            backupFile = new File(targetRecordDirectory, FileUtils.getDatePrefix(targetRecord.getDate()) + ".tar.gz");
            if(backupFile.exists()){
                backupFile.delete();
            }
        }
        // If the temporary widget list cannot be renamed, the method stops here with the old
        // target files already deleted and no row inserted.
        if(!widgetsTemp.renameTo(new File(targetRecordDirectory + FileUtils.getDatePrefix(targetRecord.getDate()) + "appwidgets.xml"))){
            return false;
        }

        final String sourceRecordDirectory = sourceRecord.getPath();
        
        boolean succeed = false;

        if (info != null) {
            // The property file copy is best effort: a missing source file or a failed copy does
            // not change the result, while a failed archive copy below does.
            File restoreFile = NewLauncherDataRestoreEntry.findFile(sourceRecordDirectory, item.fileName);
            if(restoreFile != null){
                FileUtils.copyFile(restoreFile.getAbsolutePath(), new File(targetRecordDirectory, FileUtils.getDatePrefix(targetRecord.getDate())
                                + "launcher_data.prop").getAbsolutePath());
            }
            succeed = FileUtils.copyFile(sourceRecord.getPath() + item.tarPath,
                    targetRecord.getPath() + FileUtils.getDatePrefix(targetRecord.getDate()) + targetPath + ".tar.gz");
            if(!succeed){
                return false;
            }
        } else {
            return false;
        }
        
        if(owner.database != null){
            String appId = targetPath;
            String datePrefix = FileUtils.getDatePrefix(targetRecord.getDate());
            ContentValues values = new ContentValues();
            values.put("mimetype", 1);
            values.put("date1", datePrefix + "launcher_data.prop");
            values.put("date2", 1);
            values.put("date3", datePrefix + "appwidgets.xml");
            String dataFileName = datePrefix + info.id + ".tar.gz";
            values.put("data4", dataFileName);
            values.put("date5", info.id);
            values.put("date6", info.version);
            values.put("date7", info.revision);
            values.put("date8", info.channel);
            values.put("date9", info.locale);
            // These build fields describe the device running the merge.
            values.put("date10", android.os.Build.DISPLAY);
            values.put("date11", android.os.Build.VERSION.SDK_INT);
            values.put("date12", android.os.Build.ID);
            values.put("date13", android.os.Build.MODEL);
            values.put("date14", targetRecord.getDate().getTime());
            values.put("is_cover", 0);
            values.put("record_id", targetRecord.recordId);
            String baseDir = FileUtils.appendSeparator(targetRecord.getPath()) + datePrefix;
            String dataId = info.id;
            FileUtils.ensureDirectory(baseDir);
            // backup_size adds the sizes of the property file, the widget list and the archive,
            // all looked up under baseDir, which is the target path with a separator and the date
            // prefix.
            long backSize = 0L + FileUtils.getFileSize(baseDir + "launcher_data.prop")
                    + FileUtils.getFileSize(baseDir + "appwidgets.xml");
            values.put("backup_size", FileUtils.getFileSize(baseDir + dataId + ".tar.gz") + backSize);
            succeed = owner.database.insertDataRow("mimetype", values) > 0;
            if (succeed){
                // Older rows are trimmed only after the insert succeeded, keeping at most the
                // count PurchaseHelper returns for this context.
                int state = PurchaseHelper.getMaxRecordCount(owner.context);
                owner.database.trimOldEntriesOfType1(String.valueOf(targetRecord.recordId), state, targetRecord.getPath());
            }
        }
        
		return succeed;
	}
	
}
