package com.evrotia.go.backup.pro.data;

/**
 * Progress of a restorable item; items start at READY_TO_RESTORE.
 */
public enum RestoreState {
    READY_TO_RESTORE,
    RESTORING,
    RESTORE_SUCCESSFUL,
    RESTORE_ERROR_OCCURRED,
    RESTORE_CANCELED
}
