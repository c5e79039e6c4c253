package com.evrotia.go.backup.pro.net.sync;

public interface SyncResult {
    /** Return the result object. */
    public Object getResult();

    /** Return the error message. */
    public String getErrorMessage();
}
