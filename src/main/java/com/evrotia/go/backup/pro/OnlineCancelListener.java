/*
 * On cancel, stops any running sync task and finishes the activity, holding the activity's lock so
 * this doesn't interleave with other code synchronized on it.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class OnlineCancelListener implements DialogInterface.OnCancelListener {
	
	final NewOnlineBackupActivity activity;

	OnlineCancelListener(NewOnlineBackupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		synchronized (activity) {
	        if(activity.syncTask != null) {
	            activity.syncTask.cancel2();
	        }
	        activity.finish();
	    }
	}
}
