/*
 * Chooses which older backup record supplies the launcher settings for the current record.
 * shouldMerge accepts a record with an existing settings file only when it is newer than the
 * record last handed to createTask, and clears queued tasks before accepting it. onMergeFinished
 * succeeds only when every selection flag is true.
 */
package com.evrotia.go.backup.pro.handlers;

import android.content.Context;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.LauncherSettingsRestoreEntry;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.util.Date;
import java.util.List;

/**
 * 
 * <br>类描述: GO桌面设置备份
 * <br>功能详细描述:
 */
public final class GoLauncherSettingBackup extends BackupItem {

	/**
	 * Date of the record passed to the latest createTask call; shouldMerge compares candidates
	 * against it.
	 */
	private Date lastDate = null;

	RecentBackupStore backupManager = null;

	Context context;

	public GoLauncherSettingBackup(RestorableRecord record, RecentBackupStore backupManager, DataCallback callback, Context context) {
		super(record, callback);
		this.backupManager = backupManager;
		this.context = context;
	}

	@Override
	protected MergeTask createTask(RestorableRecord record) {
		lastDate = record.getDate();
		return new GoSettingMergeTask(this, this.backupRecord, record, this.listener);
	}

	@Override
	public String getTitle(Context context) {
		if (context != null) {
			return context.getString(R.string.golauncher_setting);
		}
		return super.getTitle(context);
	}

	@Override
	protected boolean onMergeFinished(boolean[] selected) {
		boolean result = false;
		boolean allBackup = true;
		// selected must not be null; an empty array yields true. Example: {true, false} returns
		// false.
		for (boolean backup : selected) {
			if (backup == false) {
				allBackup = false;
				break;
			}
		}
		result = allBackup;
		return result;
	}

	@Override
	protected void prepare() {
		// 开始加载数据
		super.prepare();
	}

	/**
	 * Example: with the last task dated d1, a candidate dated d1 or earlier is rejected, and a
	 * later one calls clearTasks and is accepted. A missing settings file rejects the candidate,
	 * whatever its date.
	 */
	@Override
	protected boolean shouldMerge(RestorableRecord record) {
		boolean result = false;

		List<RestorableItem> items = record.getItems(RecordType.TYPE_USER_GOLAUNCHER_SETTING);
		if (items == null || items.size() <= 0 || !items.get(0).isSelected()) {
			return result;
		}

		LauncherSettingsRestoreEntry item1 = (LauncherSettingsRestoreEntry) items.get(0);

		// 判断文件是否存在
		if (!LauncherSettingsRestoreEntry.fileExists(record.getPath(), item1.fileName)) {
			return false;
		} else if (lastDate == null) {
			clearTasks();
			return true;
		} else if (lastDate.compareTo(record.getDate()) >= 0) {
			return false;
		} else {
			clearTasks();
			return true;
		}
	}
}
