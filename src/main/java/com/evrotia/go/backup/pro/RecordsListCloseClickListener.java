/*
 * Click handler that closes the records list by finishing its activity.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class RecordsListCloseClickListener implements View.OnClickListener {

	final RecordsListActivity activity;

	RecordsListCloseClickListener(RecordsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
