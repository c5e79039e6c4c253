/*
 * Click listener that RestorableListAdapter sets on the user-app sort layout, keeping that adapter
 * as its owner.
 */
package com.evrotia.go.backup.pro.ui;

import android.view.View;

final class SortButtonListener implements View.OnClickListener {
	final RestorableListAdapter owner;

	SortButtonListener(RestorableListAdapter owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
	}
}
