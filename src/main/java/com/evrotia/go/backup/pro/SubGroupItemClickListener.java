/*
 * Item click listener for the sub-item list of CloudBackupSingleInfoActivity; it delegates the
 * whole change to the list's adapter.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击子项切换其勾选.
 */
final class SubGroupItemClickListener implements AdapterView.OnItemClickListener {
	final CloudBackupSingleInfoActivity activity;

	SubGroupItemClickListener(CloudBackupSingleInfoActivity activity) {
		this.activity = activity;
	}

	/**
	 * The list's adapter must be a SubItemsAdapter or the cast fails. toggle ignores positions out
	 * of range.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((SubItemsAdapter) parent.getAdapter()).toggle(position);
	}
}
