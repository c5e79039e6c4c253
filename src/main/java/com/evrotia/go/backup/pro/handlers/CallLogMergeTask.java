/*
 * Merge task, weighted 10, that reads another record's encrypted call-log file and folds its
 * entries into the owning CallLogBackup's shared set.
 */
package com.evrotia.go.backup.pro.handlers;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataFileCipher;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.CallLogBackupItem;
import com.evrotia.go.backup.recent.data.CallLogRecord;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * 
 * <br>类描述:加载其他备份记录中的通话记录
 * <br>功能详细描述: Loads call logs from another backup record
 */
final class CallLogMergeTask extends MergeTask {
	/**
	 * Owner whose callLogs set restore reads and changes directly.
	 */
	final CallLogBackup callLogBackup;

	public CallLogMergeTask(CallLogBackup callLogBackup, RestorableRecord currentRecord, RestorableRecord sourceRecord, DataCallback listener) {
		super(currentRecord, sourceRecord, listener);
		this.callLogBackup = callLogBackup;
	}

	@Override
	public int getWeight() {
		return 10;
	}
	@Override
	public boolean restore() {
		// Returns true only if the owner's set changed. A null target, a source with no
		// call-history item, or an empty load returns false. Example: owner {a, b} and source {b,
		// c} adds c and returns true; source {a} returns false.
		boolean result = false;

		// 如果恢复存储记录为空
		if (this.targetRecord == null) {
			return result;
		}
		// 如果恢复存储记录中没有备份数据
		List<RestorableItem> items = this.sourceRecord.getItems(RecordType.TYPE_USER_CALL_HISTORY);
		if (FileUtils.isEmpty(items)) {
			return result;
		}

		// 获取文件名
		CallLogBackupItem item = (CallLogBackupItem) items.get(0);
		// Only the source record's first call-history item is used.
		File dataFile = new File(this.sourceRecord.getPath(), item.fileName);
		Set<CallLogRecord> remoteCallLogs = CallLogBackupItem.loadCallLogs(dataFile, DataFileCipher.getDefault());
		// 加载的通话记录为空
		if (FileUtils.isEmpty(remoteCallLogs)) {
			return result;
		}

		// 已加载通话记录为空,直接赋值,否则逐个添加新通话记录到已加载通话记录
		if (FileUtils.isEmpty(callLogBackup.callLogs)) {
			// The loaded set itself becomes the owner's set, so it is not cleared on this path.
			callLogBackup.callLogs = remoteCallLogs;
			result = true;
		} else {
			for (CallLogRecord callLog : remoteCallLogs) {
				// Duplicates are skipped according to CallLogRecord equality.
				if (!callLogBackup.callLogs.contains(callLog)) {
					callLogBackup.callLogs.add(callLog);
					result = true;
				}
			}
			// The loaded set is cleared once its new entries have been copied into the owner's
			// set.
			remoteCallLogs.clear();
		}
		return result;
	}

}
