/*
 * File name filter that rejects the three names "smart_merged_backup", "schedule_backup" and
 * "NewBackup" and accepts every other name, ignoring the directory.
 */
package com.evrotia.go.backup.pro.model;

import java.io.File;
import java.io.FilenameFilter;

final class ExcludeSpecialDirFilter implements FilenameFilter {
    final BackupRecordManager model;

    ExcludeSpecialDirFilter(BackupRecordManager model) {
        this.model = model;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return !filename.equals("smart_merged_backup")
                && !(filename.equals("schedule_backup"))
                && !("NewBackup".equals(filename));
    }
}
