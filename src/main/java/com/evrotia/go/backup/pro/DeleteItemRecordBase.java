package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.recent.iconcache.BaseRecentTask;

/**
 * Holds the owning delete-record activity for BaseRecentTask and adds no behaviour of its own.
 */
final class DeleteItemRecordBase extends BaseRecentTask {
	final DeleteItemRecordActivity activity;

	DeleteItemRecordBase(DeleteItemRecordActivity deleteItemRecordActivity) {
		activity = deleteItemRecordActivity;
	}
}
