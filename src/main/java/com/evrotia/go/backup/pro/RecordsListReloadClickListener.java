/*
 * Click handler that asks the records list activity to reload all applications.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class RecordsListReloadClickListener implements View.OnClickListener {

	final RecordsListActivity activity;

	RecordsListReloadClickListener(RecordsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.reloadAllApplications();
	}
}
