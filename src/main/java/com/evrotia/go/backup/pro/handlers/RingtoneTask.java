/*
 * Keeps at most one ringtone merge, taken from the newest record that qualifies. shouldMerge
 * accepts a record only if its first ringtone item is selected, its file exists under the record
 * path, and its date is later than lastTime. lastTime is set by createTask. Each accepting path
 * first calls clearTasks. onMergeFinished reports success only when no selection flag is false.
 */
package com.evrotia.go.backup.pro.handlers;

import android.content.Context;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.RingtoneItem;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;
import java.util.Date;
import java.util.List;

public final class RingtoneTask extends BackupItem {
	Context context;
    RecentBackupStore dataSource;
    /**
     * The date of the record passed to the most recent createTask, and null until the first one.
     */
    private Date lastTime = null;
	public RingtoneTask(RestorableRecord record, RecentBackupStore dataSource,
    				DataCallback listener, Context context) {

        super(record, listener);
        
        this.dataSource = dataSource;
        this.context = context;
    }

	@Override
    protected MergeTask createTask(RestorableRecord newRecord) {
		lastTime = newRecord.getDate();
        return new RingtoneBackupItem(this, record, newRecord, listener);
    }

	@Override
	public String getTitle(Context context) {
		return context != null ? context.getString(R.string.ringtone) : super.getTitle(context);
	}

	@Override
	protected boolean onMergeFinished(boolean[] selected) {
		// Returns false at the first false flag. An empty array gives true.
		boolean result = false;
        for (boolean b : selected) {
            if (!b) {
                return result;
            }
        }
        return true;
	}
    
    @Override
    protected void prepare() {
        super.prepare();
    }
    
    @Override
    protected boolean shouldMerge(RestorableRecord newRecord) {
    	List<RestorableItem> items = newRecord.getItems(RecordType.TYPE_SYSTEM_RINGTONE);
		if (items == null || items.size() <= 0 || !items.get(0).isSelected()) {
			return false;
		}

		RingtoneItem ringtoneItem = (RingtoneItem) items.get(0);
		String fileName = ringtoneItem.fileName;

		// The file is resolved as a child of the record's path, using the item's fileName.
		File destFile = new File(newRecord.getPath(), fileName);
		if (!destFile.exists()) {
			destFile = null;
		}
		if (destFile == null) {
			return false;
		}
		if (lastTime == null) {
			clearTasks();
			return true;
		}		
		// An equal or older date is rejected. clearTasks runs only on the accepting paths.
		if (lastTime.compareTo(newRecord.getDate()) >= 0) {
			return false;
		}
		// For example, if lastTime is 100 and the new record is at 200, compareTo is negative, so
		// the record is accepted here.
		clearTasks();
		return true;
    }
}
