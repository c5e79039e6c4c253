/*
 * List adapter for the delete screen built on RestorableListAdapter, passing null for three
 * arguments and 1 for another. It overrides isItemSelectable so that every backup item can be
 * selected.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;

import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.ui.RestorableListAdapter;

final class DeleteRecordItemFilter extends RestorableListAdapter {

	final DeleteItemRecordActivity activity;

	DeleteRecordItemFilter(DeleteItemRecordActivity activity, Context context, BackupRecord record, boolean recordPathEnabled) {
		super(context, record, null, null, null, 1, recordPathEnabled);
		this.activity = activity;
	}

	@Override
	protected final boolean isItemSelectable(BackupItem item) {
		return true;
	}
}
