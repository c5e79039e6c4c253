/*
 * Close button handler: it releases the activity's restorableRecord when one exists, skipping a
 * null record, then finishes the activity.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final RestoreOnlineBackupActivity activity;

	CloseClickListener(RestoreOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (this.activity.restorableRecord != null) {
			this.activity.restorableRecord.release();
		}
		this.activity.finish();
	}

}
