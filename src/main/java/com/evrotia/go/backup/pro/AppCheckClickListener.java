/*
 * Handles a tap on one row of the app-state selector by flipping that row's entry in the adapter's
 * checked array. For the first two rows it also mirrors the change into the activity's draft
 * filter (pendingState).
 */
package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.pro.data.AppFilter;

final class AppCheckClickListener implements View.OnClickListener {
	final RestoreAppSelectorAdapter adapter;
	final int position;
	AppCheckClickListener(RestoreAppSelectorAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// filter flag toggled by this entry, -1 if none
		int flag = -1;

		// Row 0 maps to flag 1 and row 1 to flag 4. Any later row only toggles its checkbox and
		// leaves the filter untouched.
		switch (this.position) {
		case 0:
			flag = 1;
			break;
		case 1:
			flag = 4;
			break;
		default:
			break;
		}

		adapter.checked[this.position] = !adapter.checked[this.position];
		
		if (flag > 0) {
			// The draft is copied from checkedState on the first edit, so toggles never change the
			// applied filter before a dialog confirms them.
			if (adapter.activity.pendingState == null) {
				adapter.activity.pendingState = new AppFilter(adapter.activity.checkedState);
			}
			
			if (adapter.checked[this.position]) {
				adapter.activity.pendingState.addFlags(flag);
			} else {
				adapter.activity.pendingState.removeFlags(flag);
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	
}
