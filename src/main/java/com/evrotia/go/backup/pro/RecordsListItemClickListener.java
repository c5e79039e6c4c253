/*
 * Opens the details screen for a tapped record, using the adapter's item id for the tapped
 * position rather than the id argument. Nothing happens if the list has no adapter.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

final class RecordsListItemClickListener implements AdapterView.OnItemClickListener {

	final RecordsListActivity activity;

	RecordsListItemClickListener(RecordsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Adapter adapter = adapterView.getAdapter();
		if (adapter != null) {
			activity.startRecordDetailsActivity(adapter.getItemId(position));
		}
	}
}
