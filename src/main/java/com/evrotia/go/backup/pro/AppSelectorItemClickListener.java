/*
 * Toggles one row of the app selector and mirrors the change into the activity's pendingAppTypes,
 * mapping rows 0, 1 and 2 to the flag values 1, 2 and 4. Any other row only flips its check mark.
 * The adapter is then asked to redraw.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class AppSelectorItemClickListener implements View.OnClickListener {

	/** The adapter. */
	final AppSelectorAdapter adapter;
	final int position;

	AppSelectorItemClickListener(final AppSelectorAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		int code = -1;
		switch (position) {
		case 0:
			code = 1;
			break;
		case 1:
			code = 2;
			break;
		case 2:
			code = 4;
			break;
		}

		this.adapter.checked[this.position] = !this.adapter.checked[this.position];
		if (code > 0) {
			// Created lazily from the current appTypes, so edits stay pending until
			// RefreshBackupStateListener applies them.
			if (this.adapter.activity.pendingAppTypes == null) {
				this.adapter.activity.pendingAppTypes = new AppTypeSelection(
						this.adapter.activity.appTypes);
			}

			if (this.adapter.checked[this.position]) {
				this.adapter.activity.pendingAppTypes.addType(code);
			} else {
				this.adapter.activity.pendingAppTypes.removeType(code);
			}
		}
		this.adapter.notifyDataSetChanged();
	}
}
