/*
 * Pause and resume button for the running restore: a paused task is resumed, a running one is
 * paused, and the activity's running-state display is updated to match. Clicks do nothing while
 * there is no task.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class ToggleProcessClickListener implements View.OnClickListener {
	final RestoreOnlineBackupProcessAcitvity activity;

	ToggleProcessClickListener(RestoreOnlineBackupProcessAcitvity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (this.activity.restoreTask != null) {
			if (this.activity.restoreTask.isPaused()) {
				this.activity.restoreTask.resume();
				activity.updateRunningState(true);
			} else {
				this.activity.restoreTask.pause();
				activity.updateRunningState(false);
			}
		}
	}
}
