package com.evrotia.go.backup.pro.data;

/**
 * BackupParams for apps: also which parts of an app to keep.
 */
public class AppBackupParams extends BackupParams {
    public AppBackupType dataType = AppBackupType.APP_DATA;
}
