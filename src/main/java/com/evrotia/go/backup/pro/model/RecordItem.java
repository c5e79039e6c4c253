package com.evrotia.go.backup.pro.model;

/**
 * One row of a record database as a restore task names it: the row's id, the kind of content
 * (with the group's count, date and files) and a name to show for it.
 */
public class RecordItem extends BackupGroup {
    public int id;
    public String name;
}
