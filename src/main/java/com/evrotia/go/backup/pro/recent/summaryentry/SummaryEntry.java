/*
 * One row of the backup summary: its group and record type, the live item that can be backed up,
 * the restorable backups found for it, and app details.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;

import java.util.List;

public final class SummaryEntry {
	public String groupName;
	public RecordType type;
	public StatefulBackupItem data;
	public List<RestorableItem> records;
	public String packageName;
	public String label;
	public long lastUpdate = 0;
	public int state = 0;
}
