/*
 * File-name filter for the backup scan that accepts every entry except one named exactly
 * "NewBackup". The match is case-sensitive and ignores the directory.
 */
package com.evrotia.go.backup.pro;

import java.io.File;
import java.io.FilenameFilter;

final class NewBackupFilenameFilter implements FilenameFilter {

	final ScanAllBackupsActivity activity;

	NewBackupFilenameFilter(ScanAllBackupsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean accept(File dir, String name) {
		return !"NewBackup".equals(name);
	}
}
