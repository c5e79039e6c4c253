package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.data.RecordType;

import java.util.Date;

/**
 * Summary of one kind of content in a record database: its kind, how many records it holds, when
 * it was backed up and the files that hold it.
 */
public class BackupGroup {
    public RecordType type;
    public int mimeType;
    public int count;
    public Date backupDate;
    public String[] filePaths;
    public long size;
}
