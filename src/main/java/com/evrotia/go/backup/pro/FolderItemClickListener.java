/*
 * Toggles the tapped row by casting the list's adapter to SubItemsAdapter, so it only works on
 * lists backed by one, such as FolderAdapter.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击文件切换其勾选.
 */
final class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final CloudBackupSingleInfoActivity activity;

	FolderItemClickListener(CloudBackupSingleInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((SubItemsAdapter) parent.getAdapter()).toggle(position);
	}
}
