/*
 * Rebinds one row of the freeze list in place when the adapter reports an action on it. Rows that
 * are not on screen are skipped.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.BaseAdapter;

import com.evrotia.go.backup.pro.ui.AdapterItemListener;
import com.evrotia.go.backup.pro.ui.RecordAdapter;

final class FreezeAppItemHoldCallback implements AdapterItemListener {
	final FreezeAppActivity activity;

	FreezeAppItemHoldCallback(FreezeAppActivity freezeAppActivity) {
		activity = freezeAppActivity;
	}

	/** {@inheritDoc} */
	@Override
	public final void onAdapterItemAction(BaseAdapter adapter, int pos) {
		final int firstVisiblePos = activity.listView.getFirstVisiblePosition();
		final int lastVisiblePos = activity.listView.getLastVisiblePosition();

		// pos is used as a flat list position. For example, with first visible 5 and pos 7, child
		// view 2 is rebound.
		if (pos >= firstVisiblePos && pos <= lastVisiblePos) {
			// Convert the absolute position to relative
			final View view = activity.listView.getChildAt(pos - firstVisiblePos);

			((RecordAdapter) adapter).bindView(view, pos);
		}
	}
}
