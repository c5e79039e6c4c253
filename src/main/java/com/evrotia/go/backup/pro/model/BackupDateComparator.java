/*
 * Sorts backup records newest first: it compares the right date to the left one, so a later date
 * sorts ahead of an earlier one. Records without a date go after all dated records. Two undated
 * records compare as equal.
 */
package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.data.BackupRecord;

import java.util.Comparator;
import java.util.Date;

final class BackupDateComparator implements Comparator {

	final BackupRecordManager owner;

	BackupDateComparator(BackupRecordManager parent) {
		this.owner = parent;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		BackupRecord left = (BackupRecord) lhs;
		BackupRecord right = (BackupRecord) rhs;
		Date leftDate = left.getDate();
		Date rightDate = right.getDate();
		if (leftDate == null && rightDate == null) {
			return 0;
		} else if (leftDate == null) {
			return 1;
		} else if (rightDate == null) {
			return -1;
		} else {
			return rightDate.compareTo(leftDate);
		}
	}
}
