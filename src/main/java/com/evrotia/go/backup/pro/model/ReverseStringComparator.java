/*
 * Orders strings in descending natural order by comparing the right string to the left one, so "b"
 * sorts before "a".
 */
package com.evrotia.go.backup.pro.model;

import java.util.Comparator;

final class ReverseStringComparator implements Comparator {

	final BackupRecordManager owner;

	ReverseStringComparator(BackupRecordManager parent) {
		this.owner = parent;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		String chs = (String) lhs;
		String phs = (String) rhs;
		return phs.compareTo(chs);
	}
}
