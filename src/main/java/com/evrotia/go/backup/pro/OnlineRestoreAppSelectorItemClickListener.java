/*
 * Flips one row of the app-state filter and mirrors the change into the activity's pending
 * AppFilter.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.pro.data.AppFilter;

final class OnlineRestoreAppSelectorItemClickListener implements View.OnClickListener {
	final int position;
	final OnlineRestoreAppSelectorAdapter adapter;

	OnlineRestoreAppSelectorItemClickListener(OnlineRestoreAppSelectorAdapter adapter,
			int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// Rows 0, 1 and 2 map to flag bits 1, 2 and 4. Any other row keeps state at -1, so only
		// its checkbox flips.
		int state = -1;
		switch (this.position) {
		case 0:
			state = 1;
			break;
		case 1:
			state = 2;
			break;
		case 2:
			state = 4;
			break;
		}
		this.adapter.checked[this.position] ^= true;
		if (state > 0) {
			// The pending filter is created lazily from the activity's checkedState, so the first
			// change starts from the current filter rather than from empty.
			if (this.adapter.activity.pendingState == null) {
				this.adapter.activity.pendingState = new AppFilter(
						this.adapter.activity.checkedState);
			}
			if (adapter.checked[position]) {
				this.adapter.activity.pendingState.addFlags(state);
			} else {
				this.adapter.activity.pendingState.removeFlags(state);
			}
		}
		this.adapter.notifyDataSetChanged();
	}

}
