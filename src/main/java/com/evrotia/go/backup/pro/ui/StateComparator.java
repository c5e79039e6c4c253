/*
 * Orders app backup entries by the BackupState that the owning AppBackupAdapter reports, following
 * the declaration order of the states. Equal states compare as 0 with no further tie-break, and
 * every item must be an AppBackupEntry or the casts throw.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.AppBackupEntry;
import com.evrotia.go.backup.pro.data.AppComparator;
import com.evrotia.go.backup.pro.data.BackupItem;

final class StateComparator extends AppComparator {
	final AppBackupAdapter owner;

	private StateComparator(AppBackupAdapter owner) {
		this.owner = owner;
	}

	/**
	 * The byte argument is ignored; it only selects this package-visible constructor.
	 */
	StateComparator(AppBackupAdapter owner, byte unused) {
		this(owner);
	}

	public final int compareStates(BackupItem entry1, BackupItem entry2) {
		BackupState state1 = this.owner.queryAppState((AppBackupEntry)entry1);
		BackupState state2 = this.owner.queryAppState((AppBackupEntry)entry2);
		return state1 == state2 ? 0 : (state1.ordinal() > state2.ordinal() ? 1 : -1);
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		return compareStates((BackupItem)lhs, (BackupItem)rhs);
	}
}
