package com.evrotia.go.backup.pro.data;

/**
 * The options a restore screen hands to RestoreService with the record: whether root may be used,
 * whether apps are installed without asking, and how apps are restored.
 */
public final class RestoreDataHolder {
	public boolean isRoot;
	public boolean restoreSilently;
	public boolean batchRestore;
	public AppBackupType appRestoreType = AppBackupType.APP_DATA;
}
