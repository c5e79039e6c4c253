/*
 * Accepts only files whose name ends in ".ring" and also contains the given keyword, for use as a
 * File.listFiles filter. accept does not read the stored manager.
 */
package com.evrotia.go.backup.recent.data;

import com.evrotia.go.backup.pro.ringtone.RingtoneBackupManager;

import java.io.File;
import java.io.FileFilter;

final class RingFileFilter implements FileFilter {
    final RingtoneBackupManager owner;

    final String keyword;

    RingFileFilter(RingtoneBackupManager owner, String keyword) {
        this.owner = owner;
        this.keyword = keyword;
    }

    @Override
    public final boolean accept(File filer) {
        return filer.getName().endsWith(".ring")
                && filer.getName().contains(keyword);
    }
}
