/*
 * Builds the BackupListAdapter from the activity's records, links it to the list view and routes
 * row-change callbacks through OnlineExpandableClickRouter, then posts messages to dismiss the
 * progress dialog and signal that loading is done.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.ui.BackupListAdapter;

final class OnlineBackupStarter implements Runnable{
	
	final NewOnlineBackupActivity activity;

	OnlineBackupStarter(NewOnlineBackupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
	    activity.listAdapter = new BackupListAdapter(activity, activity.records);
		activity.listAdapter.setListView(activity.listView);
	    activity.listAdapter
	            .setActionListener(new OnlineExpandableClickRouter(this));
        Message.obtain(activity.handler, 4099,
                activity.progressDialog).sendToTarget();
	    // Posted after the dismiss message, so the handler receives 4099 before 4097.
	    Message.obtain(activity.handler, 4097).sendToTarget();
	}
}
