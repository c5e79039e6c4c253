/*
 * Backup status values, whose declaration order sets StatusComparator's sort order.
 */
package com.evrotia.go.backup.pro.ui;

enum BackupStatus {
    /**
     * 没有备份
     */
    NOT_BACKUPED,
    /**
     * 有更新，可备份
     */
    UPDATABLE,
    BACKUPED
}
