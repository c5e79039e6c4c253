package com.evrotia.go.backup.pro.ui;

/**
 * <br>类描述: 应用备份状态
 */
enum BackupState2 {
    /** 未备份 */
    NOT_BACKUPED,

    /** 可更新 */
    UPDATABLE,

    /** 已备份 */
    BACKUPED,
}
