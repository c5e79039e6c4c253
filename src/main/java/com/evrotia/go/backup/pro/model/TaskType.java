package com.evrotia.go.backup.pro.model;

/**
 * 任务类型
 * <p>
 * The kind of an online task kept in the task database.
 */
public enum TaskType {
    ONLINE_BACKUP,
    ONLINE_RESTORE
}
