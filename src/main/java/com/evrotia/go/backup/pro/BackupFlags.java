/*
 * Filter whose bit tests read the inherited flags field; each hasFlag method checks one bit (0x01,
 * 0x02 or 0x04) and is true when that bit is set.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;

import com.evrotia.go.backup.pro.data.AppItem3;
import com.evrotia.go.backup.pro.data.FilterBase;

public final class BackupFlags extends FilterBase {

	public BackupFlags() {
	}

	public BackupFlags(BackupFlags other) {
		super(other);
	}

	public boolean hasFlagOne() {
		return (flags & 0x01) > 0;
	}

	public boolean hasFlagTwo() {
		return (flags & 0x02) > 0;
	}

	public boolean hasFlagFour() {
		return (flags & 0x04) > 0;
	}

	/**
	 * Rejects every app, whatever the flags hold.
	 */
	@Override
	public boolean accept(Context context, AppItem3 app) {
		return false;
	}
}
