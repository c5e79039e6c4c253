/*
 * Runs on the background worker after the delete confirmation. For each checked id it removes the
 * record from the list adapter and from the repository, then posts messages back to the activity's
 * handler.
 */
package com.evrotia.go.backup.recent.activity;

import android.os.Message;

import com.evrotia.go.recordlist.RecordListAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class DeleteRecordsRunnable implements Runnable {

	final TimeViewManagerActivity activity;

	DeleteRecordsRunnable(TimeViewManagerActivity act) {
		this.activity = act;
	}

	public final void run() {
		if (activity.recordId != -1) {
			HashMap<Long, Boolean> ids = ((RecordListAdapter)activity.adapter).getCheckedIds();
			if (ids != null) {
				Iterator<Map.Entry<Long, Boolean>> iterator = ids.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<Long, Boolean> entry = iterator.next();
					if (entry.getValue()) {
						long id = entry.getKey();
						if (activity.adapter != null && !activity.adapter.isEmpty()) {
							((RecordListAdapter)activity.adapter).removeRecord(id);
							activity.recordRepository.deleteRecordById(id);
						}
						// Removing the entry from the checked map keeps the id from being
						// processed again; entries whose value is false stay in the map.
						iterator.remove();
					}
				}
			}
		}

		// The handler runs these in the order sent: it refreshes the list first, then the empty
		// check may swap in the empty layout, and last it dismisses the progress dialog that the
		// handler showed.
		activity.handler.sendEmptyMessage(TimeViewManagerActivity.ID_MSG_NOTIFY_DATA_SET_CHANGE);
		activity.handler.sendEmptyMessage(TimeViewManagerActivity.ID_MSG_UPDATE_ADAPTER);
		Message.obtain(activity.handler, TimeViewManagerActivity.ID_MSG_DISMISS_DIALOG, activity.progressDialog).sendToTarget();
	}

}
