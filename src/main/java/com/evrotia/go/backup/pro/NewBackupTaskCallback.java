/*
 * Completion callback for work on the backup list. onFlagged posts messages that dismiss the
 * progress dialog and refresh the list, stores the sort type captured at construction, and tells
 * the activity the sort is done. onPair stamps the activity's current backup type onto every
 * entry, and onQuad does nothing.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.data.AppBackupEntry;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.data.AppEntry;

import java.util.List;

final class NewBackupTaskCallback implements DataCallback {
	
	final NewBackupActivity activity;
	final RecordExpandableAdapter listAdapter;
	final SortType sortType;

	NewBackupTaskCallback(NewBackupActivity activity, RecordExpandableAdapter listAdapter, SortType sortType) {
		super();
		this.activity = activity;
		this.listAdapter = listAdapter;
		this.sortType = sortType;
	}

	@Override
	public final void onFlagged(boolean isOK, Object init, Object procedure) {
		// Posting through the handler means the dialog and adapter are touched only on the
		// handler's thread, whichever thread calls this; 4099 dismisses the progress dialog and
		// 4103 refreshes the list.
		Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
	    activity.handler.sendEmptyMessage(4103);
	    // Uses the value captured when this callback was built, not the type the activity holds
	    // now.
	    activity.sortType = sortType;
	    
		activity.onSortCompleted();
	}

	@Override
	public final void onPair(Object arg0, Object arg1) {
		List<BackupItem> list = listAdapter.getEntries();
		if(!FileUtils.isEmpty(list)) {
			for(BackupItem item : list) {
				if(item instanceof AppBackupEntry) {
					((AppBackupEntry)item).setBackupType(activity.backupType);
				}
				else {
					// Any entry that isn't an AppBackupEntry is cast to AppEntry, so the list must
					// hold only these two kinds.
					AppEntry appEntry = (AppEntry) item;
					appEntry.setBackupType(activity.backupType);
				}
			}
			
		}
	}

	@Override
	public final void onQuad(Object arg0, Object arg1, Object arg2, Object arg3) {
	}
}
