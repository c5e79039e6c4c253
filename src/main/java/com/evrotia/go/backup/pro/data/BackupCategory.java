package com.evrotia.go.backup.pro.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The items offered for one backup run, in groups. The engine backs up the selected ones.
 */
public abstract class BackupCategory extends BackupRecord {
    /** record_type of the set (0 made by the user, 1 automatic, 2 scheduled); 0 when not given. */
    public int type;
    /** _id of the run's info row in the record store, -1 until it is written. */
    public int recordId = -1;
    /** record_type written with the run's info row (0 manual, 2 scheduled...). */
    public int recordType;

    private boolean inUse = false;
    private boolean cancelled = false;
    private Date startDate;

    public BackupCategory(Context context) {
        super(context);
    }

    public int getRecordId() {
        return recordId;
    }

    /**
     * The selected items of all groups, in group order.
     */
    public List<BackupItem> getItems() {
        return getSelectedItems();
    }

    /**
     * Total space of the items offered.
     */
    public long getTotalSpaceUsage() {
        return getSize();
    }

    /**
     * Marks the set as handed to a running backup, so cancel no longer drops it.
     */
    public synchronized void setInUse(boolean inUse) {
        this.inUse = inUse;
        if (inUse && startDate == null) {
            startDate = new Date();
        }
    }

    /**
     * When the backup run started; the set's date if it has not been handed to a run.
     */
    public synchronized Date getStartDate() {
        return startDate != null ? startDate : getDate();
    }

    /**
     * Gives the set up: unless a backup is using it, its items are dropped.
     */
    public synchronized void cancel() {
        cancelled = true;
        if (!inUse) {
            clearGroups();
        }
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    /**
     * Drops every item and leaves the set free for a new run.
     */
    public synchronized void reset() {
        clearGroups();
        inUse = false;
        recordId = -1;
        startDate = null;
    }

}
