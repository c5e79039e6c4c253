/*
 * Orders backup items by install state through an InstallStateComparator built for the owning
 * adapter, and breaks ties by app name with AppNameComparator. When states are equal, both items
 * must be AppInfoEntry instances, or the casts throw ClassCastException.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.AppComparator;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppInfoEntry;
import com.evrotia.go.backup.pro.ui.AppNameComparator;
import com.evrotia.go.backup.pro.data.BackupItem;

final class RecordStateComparator extends AppComparator {
	final RecordEntryAdapter owner;
	private InstallStateComparator stateComparator;

	@Override
	public final int compare(Object lhs, Object rhs) {
		BackupItem item1 = (BackupItem)lhs;
		BackupItem item2 = (BackupItem)rhs;
		int result = this.stateComparator.compareInstallState(item1, item2);
		if (result == 0) {
			AppInfo app1 = ((AppInfoEntry)item1).getAppInfo();
			AppInfo app2 = ((AppInfoEntry)item2).getAppInfo();
			result = new AppNameComparator().compareNames(app1, app2);
		}
		return result;
	}

	private RecordStateComparator(RecordEntryAdapter owner) {
		this.owner = owner;
		this.stateComparator = new InstallStateComparator(owner, (byte)0);
	}

	/**
	 * The byte argument is ignored; it only selects this package-visible constructor over the
	 * private one.
	 */
	RecordStateComparator(RecordEntryAdapter owner, byte unused) {
		this(owner);
	}
}
