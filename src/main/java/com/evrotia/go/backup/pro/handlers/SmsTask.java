/*
 * Restores SMS from a source record into the owning SmsBackup. The path is built from the source
 * record's path plus the fileName of its first SMS item. That path goes to the owner's insertSms
 * along with the owner's dataSource and the default DataFileCipher. After insertSms returns,
 * restore returns true, and any value insertSms gives back is not used.
 */
package com.evrotia.go.backup.pro.handlers;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataFileCipher;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.SmsRestoreEntry;

import java.util.List;

final class SmsTask extends MergeTask {
	final SmsBackup owner;
	
	public SmsTask(SmsBackup owner, RestorableRecord targetRecord,
			RestorableRecord sourceRecord, DataCallback callback) {
		
		super(targetRecord, sourceRecord, callback);
		this.owner = owner;
	}
	
	@Override
	public int getWeight() {
		return 30;
	}
	
	@Override
	public boolean restore() {
		if (targetRecord == null) {
			return false;
		}
		
		List<RestorableItem> items = sourceRecord.getItems(RecordType.TYPE_USER_SMS);
        // Stops with false when the source record has no SMS items.
        if (FileUtils.isEmpty(items)) {
        	return false;
        }

        SmsRestoreEntry callLogEntry = (SmsRestoreEntry) items.get(0);
        owner.insertSms(owner.dataSource, sourceRecord.getPath() + callLogEntry.fileName,
       				DataFileCipher.getDefault());

        return true;
	}
}
