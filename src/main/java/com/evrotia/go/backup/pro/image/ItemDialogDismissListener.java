/*
 * Redraws the list rows that the picture dialog affects once it closes, using the positions saved
 * when the row was tapped. It rebinds the tapped folder row directly. It rebinds the group header
 * only if that header is currently on screen.
 */
package com.evrotia.go.backup.pro.image;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;

/**
 * When the image dialog closes, the folder row shows the new selection and the group header its
 * new count.
 */
final class ItemDialogDismissListener implements DialogInterface.OnDismissListener {
	final RecordExpandableAdapter adapter;
	final ExpandableListView listView;
	final View childView;
	final int groupPosition;
	final int childPosition;

	ItemDialogDismissListener(RecordExpandableAdapter adapter, ExpandableListView listView, View childView,
			int groupPosition, int childPosition) {
		this.adapter = adapter;
		this.listView = listView;
		this.childView = childView;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (adapter == null) {
			return;
		}
		if (childView != null) {
			adapter.bindChildView(childView, groupPosition, childPosition);
		}
		if (listView != null) {
			// getChildAt indexes only visible rows, so the flat position is shifted by the first
			// visible position; for example, flat 12 with first 10 gives child 2. A header
			// scrolled off screen is skipped.
			long packed = ExpandableListView.getPackedPositionForGroup(groupPosition);
			int flat = listView.getFlatListPosition(packed);
			int first = listView.getFirstVisiblePosition();
			if (flat >= first && flat <= listView.getLastVisiblePosition()) {
				adapter.bindGroupView(listView.getChildAt(flat - first), groupPosition);
			}
		}
	}
}
