/*
 * Selection listener that moves the list to the chosen position only when scrollState is 0,
 * AbsListView's idle state, so a scroll in progress is not interrupted.
 */
package com.evrotia.go.backup.pro;

final class RestoreSelectionSync implements
		com.evrotia.go.backup.pro.ui.SelectionListener {

	final RestoreProcessActivity activity;

	@Override
	public final void onItemSelected(int position) {
		if (activity.scrollState == 0) {
			activity.listView.setSelection(position);
		}
	}

	RestoreSelectionSync(RestoreProcessActivity activity) {
		this.activity = activity;
	}
}
