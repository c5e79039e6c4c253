/*
 * Used with Collections.sort so that the records of each summary entry stay in descending
 * backup-time order.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import com.evrotia.go.backup.pro.data.RestorableItem;

import java.util.Comparator;

/**
 * Orders restorable items by backup time, newest first.
 */
final class RecordTimeComparator implements Comparator<Object> {
	@Override
	public int compare(Object lhs, Object rhs) {
		RestorableItem left = (RestorableItem) lhs;
		RestorableItem right = (RestorableItem) rhs;
		// Throws NumberFormatException unless mBackupTime holds a decimal number.
		long leftTime = Long.parseLong(left.mBackupTime);
		long rightTime = Long.parseLong(right.mBackupTime);
		// The larger time sorts earlier: times 1800 and 1700 give -1, which puts 1800 first.
		return (leftTime > rightTime) ? -1 : (leftTime == rightTime ? 0 : 1);
	}
}
