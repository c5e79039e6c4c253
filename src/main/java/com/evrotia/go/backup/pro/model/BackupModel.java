package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.data.RecordType;

/**
 * One row of the backup progress list. Items of one kind share a row, so the id is the kind's
 * index.
 */
public final class BackupModel {
    public int id;
    public RecordType type;
    /** What the row is about and how far it is. */
    public String title;
    /** The row's second line (a count or a state). */
    public String detail;
}
