package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.ui.AppListView;

final class OnlineBackupStarter implements Runnable{
	
	final NewOnlineBackupActivity activity;

	OnlineBackupStarter(NewOnlineBackupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
	    ((AppListView) activity.listAdapter).setData(activity.records);
		activity.listAdapter.setContext(activity);
	    activity.listAdapter
	            .setExpandCallback(new OnlineExpandableClickRouter(this));
        Message.obtain(activity.handler, 4099,
                activity.progressDialog).sendToTarget();
	    Message.obtain(activity.handler, 4097).sendToTarget();
	}
}
