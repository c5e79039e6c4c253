/*
 * Mutable holder for one backup record, kept in public fields with no accessors. The first group
 * carries display state such as name, selection, count, size and path, and the second group holds
 * info_table values.
 */
package com.evrotia.go.backup.recent.database;

public final class RecordInfo {

    public int m_id;

    public String m_name;

    public boolean m_selected;

    public int m_count;

    public String m_path;

    public boolean m_enabled;

    public int m_size;

    public String m_time;

    public String m_type;

    public int m_version;

    /** The info_table row: _id, backup_time, is_batch_backup, record_type, folder_name, db_version,
     * os_version, is_root, software_version, software_version_name. */
    public int id;
    public String backupTime;
    public boolean isBatchBackup;
    public int recordType;
    public String folderName;
    public int dbVersion;
    public String osVersion;
    public boolean isRoot;
    public int softwareVersion;
    public String softwareVersionName;

    /**
     * Fixed in the constructor and never reassigned, so each record stays tied to the
     * RecentBackupStore it was made with.
     */
    final RecentBackupStore store;

    public RecordInfo(RecentBackupStore recentBackupStore) {
        store = recentBackupStore;
    }

}
