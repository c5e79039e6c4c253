package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.recent.iconcache.IconScrollListener;

/**
 * Holds the owning delete-record activity for IconScrollListener and adds no behaviour of its own.
 */
final class DeleteItemRecordBase extends IconScrollListener {
	final DeleteItemRecordActivity activity;

	DeleteItemRecordBase(DeleteItemRecordActivity deleteItemRecordActivity) {
		activity = deleteItemRecordActivity;
	}
}
