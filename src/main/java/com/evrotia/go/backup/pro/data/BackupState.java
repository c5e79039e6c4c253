/*
 * Lifecycle of one backup item, starting from READY_TO_BACKUP.
 */
package com.evrotia.go.backup.pro.data;

public enum BackupState {
    READY_TO_BACKUP,
    BACKUPING,
    BACKUP_SUCCESSFUL,
    BACKUP_ERROR_OCCURRED, // 备份失败
    BACKUP_CANCELED, // 取消备份
    BACKUP_FAILURE_APP_RUNNING
}
