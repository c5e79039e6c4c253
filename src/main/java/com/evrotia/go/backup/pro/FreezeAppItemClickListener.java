/*
 * Tap handler for the freeze list that toggles the selection of the tapped position in the list's
 * RecordAdapter, then tells that adapter about the click.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.go.backup.pro.ui.RecordAdapter;

final class FreezeAppItemClickListener implements AdapterView.OnItemClickListener {
	final FreezeAppActivity activity;

	FreezeAppItemClickListener(FreezeAppActivity freezeAppActivity) {
		activity = freezeAppActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast throws if the list's adapter is not a RecordAdapter, and a null adapter ignores
		// the tap.
		final RecordAdapter adapter = (RecordAdapter) parent.getAdapter();
		if (adapter != null) {
			adapter.toggle(position);
			adapter.notifyItemClicked(position);
		}
	}
}
