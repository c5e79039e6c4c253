package com.evrotia.go.backup.pro.data;

/**
 * Outcome of one item of a backup run, as the report lists it.
 */
public class ResultBean {
    public boolean success;
    /** The item's name. */
    public String name;
    public BackupState state;
    public RecordType type;
    /** What happened, as shown under the name. */
    public String resultText;
    /** The app's package; empty for other items. */
    public String packageName;
}
