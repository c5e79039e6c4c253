package com.evrotia.go.backup.recent.database;

/**
 * Mutable holder with public fields; only store is fixed, set once by the constructor.
 */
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

    final RecentBackupStore store;

    public RecordInfo(RecentBackupStore recentBackupStore) {
        store = recentBackupStore;
    }

}
