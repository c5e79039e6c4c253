/*
 * Accepts files whose names end in ".ring", the suffix of the backup copies the restorer reads;
 * the match is case-sensitive.
 */
package com.evrotia.go.backup.pro.ringtone;

import java.io.File;
import java.io.FileFilter;

final class RingtoneFileFilter implements FileFilter {
	/**
	 * owner - RingtoneBackupManager
	 */
	final RingtoneBackupManager owner;

	RingtoneFileFilter(RingtoneBackupManager owner) {
		this.owner = owner;
	}

	@Override
	public final boolean accept(File file) {
		return file.getName().endsWith(".ring");
	}
}
