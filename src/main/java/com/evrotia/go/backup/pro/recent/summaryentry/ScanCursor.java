/*
 * Mutable holder that pairs a BackupItem with its group and child position in a
 * SelectableRecordAdapter; the fields are filled in after construction.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import com.evrotia.go.backup.pro.data.BackupItem;

final class ScanCursor {
	final SelectableRecordAdapter owner;
	BackupItem entry;
	int groupPosition;
	int childPosition;

	private ScanCursor(SelectableRecordAdapter adapter) {
		this.owner = adapter;
	}

	// Package-visible entry point to the private constructor
	ScanCursor(SelectableRecordAdapter adapter, byte unused) {
		this(adapter);
	}
}
