/*
 * Lists the three states a record can be in for backup.
 */
package com.evrotia.go.backup.pro.ui;

public enum BackupState {
    /**
     * 记录已经被备份了
     */
    BACKUPED,
    /**
     * 记录还没有被备份
     */
    NOT_BACKUPED,
    /**
     * 记录可以更新
     */
    UPDATABLE
}
