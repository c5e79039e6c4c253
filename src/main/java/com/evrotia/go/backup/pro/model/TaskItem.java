/*
 * Plain record of one task database row: public fields with no logic of their own, and id stays -1
 * until a value is assigned.
 */
package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.data.RecordType;

/**
 * 任务数据库中的一项：任务方式、状态、对应的备份记录、数据类型、参数和文件
 */
public class TaskItem {
    public long id = -1;
    public TaskType mode;
    public TaskState state;
    public int recordId;
    public RecordType itemType;
    public long date;
    public Object[] params;
    public String[] files;
}
