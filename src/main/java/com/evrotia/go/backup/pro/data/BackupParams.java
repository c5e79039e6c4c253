package com.evrotia.go.backup.pro.data;

import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

/**
 * What the engine hands an item to back it up: where files go and which rows to write.
 */
public class BackupParams {
    /** The recent store (backup_confg.db) indexing the backup folder. */
    public RecentBackupStore store;
    /** _id of the run's info row in the store. */
    public int recordId;
    /** The run's own record database (copied into the folder at the end). */
    public BackupDatabase database;
    /** Folder the files go to, with a trailing separator. */
    public String backupPath;
    /** True when root may be used. */
    public boolean rooted;
}
