/*
 * Selects backup files whose names end in .ring. When matchPrefix is set, a name must also contain
 * the date prefix built from the owner's source record date, so only that backup's tones match.
 */
package com.evrotia.go.backup.pro.handlers;

import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.io.File;
import java.io.FileFilter;

final class RingFileFilter implements FileFilter {

	final RingtoneBackupItem owner;
	final boolean matchPrefix;

	RingFileFilter(RingtoneBackupItem owner, boolean matchPrefix) {
		this.owner = owner;
		this.matchPrefix = matchPrefix;
	}

	@Override
	public boolean accept(File pathname) {
		return matchPrefix
				? pathname.getName().contains(
						FileUtils.getDatePrefix(owner.sourceRecord.getDate()))
						&& pathname.getName().endsWith(".ring")
				: pathname.getName().endsWith(".ring");
	}

}
