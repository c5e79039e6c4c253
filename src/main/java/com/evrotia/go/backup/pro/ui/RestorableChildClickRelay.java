/*
 * Forwards a click on the user-app header row to the adapter's child click listener, passing the
 * adapter's list, the bound child view, its group and child positions, and -1 as the id.
 */
package com.evrotia.go.backup.pro.ui;

import android.view.View;

final class RestorableChildClickRelay implements View.OnClickListener {
	final RestorableListAdapter owner;
	final int groupPosition;
	final int childPosition;
	final View view;

	RestorableChildClickRelay(RestorableListAdapter adapter, View view, int groupPosition,
			int childPosition) {
		owner = adapter;
		this.view = view;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	public final void onClick(View v) {
		owner.childClickListener.onChildClick(owner.expandableList, view, groupPosition,
				childPosition, -1);
	}
}
