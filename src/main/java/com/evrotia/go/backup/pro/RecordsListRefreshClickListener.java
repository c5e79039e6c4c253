/*
 * Click handler that asks the records list activity to refresh its records.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class RecordsListRefreshClickListener implements View.OnClickListener {

	final RecordsListActivity activity;

	RecordsListRefreshClickListener(RecordsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.refreshRecords();
	}
}
