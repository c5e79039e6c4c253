/*
 * Comparator that gives descending natural string order by comparing the second argument to the
 * first, so "b" sorts before "a". Both arguments must be non-null Strings, or it throws.
 */
package com.evrotia.go.backup.pro;

import java.util.Comparator;

final class ReverseStringComparator implements Comparator {

	final ScanAllBackupsActivity activity;

	ReverseStringComparator(ScanAllBackupsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Object first, Object second) {
		return ((String) second).compareTo((String) first);
	}
}
