/*
 * Backup parameters whose content type starts as APP_DATA.
 */
package com.evrotia.go.backup.pro.data;

public final class ApkBackupItem extends BackupParams {
    public AppBackupType dataType = AppBackupType.APP_DATA;
}
