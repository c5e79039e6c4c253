/*
 * Public fields only, no logic; unlike TaskItem it holds a Date rather than a long and carries no
 * id or record id.
 */
package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.data.RecordType;

import java.util.Date;

/**
 * 按备份组生成的任务（单项云还原）：写入任务数据库时成为一个 TaskItem
 */
public class TaskRecord {
    public TaskType taskType;
    public TaskState state;
    public Date date;
    public RecordType entryType;
    public Object[] params;
    public String[] filePaths;
}
