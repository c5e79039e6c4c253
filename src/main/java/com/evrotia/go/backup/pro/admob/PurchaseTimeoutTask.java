package com.evrotia.go.backup.pro.admob;

import android.widget.Toast;

import com.evrotia.go.backup.ex.R;

/**
 * Runs 15 s after a pending purchase was checked on resume: if the check has not ended, the
 * progress dialog is closed and the market connection failure is shown.
 */
final class PurchaseTimeoutTask implements Runnable {

	final NoAdActivity activity;

	PurchaseTimeoutTask(NoAdActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.dismissProgressDialog();
			Toast.makeText(activity.getApplicationContext(),
					activity.getString(R.string.fail_market_connect), Toast.LENGTH_LONG).show();
		}
	}
}
