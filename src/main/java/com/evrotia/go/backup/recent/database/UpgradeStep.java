/*
 * Base class for one schema upgrade step that onUpgrade picks by index from the version number.
 */
package com.evrotia.go.backup.recent.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class UpgradeStep {

	final BackupDatabaseHelper helper;

	protected UpgradeStep(BackupDatabaseHelper helper) {
		this.helper = helper;
	}

	/**
	 * Returns false on failure so that onUpgrade skips the remaining steps.
	 */
	abstract boolean apply(SQLiteDatabase db);

}
