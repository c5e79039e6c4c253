package com.evrotia.go.backup.pro.data;

/**
 * What a record entry can give back: the app, its data, both, nothing, or data that is damaged.
 */
public enum DataState {
    UNRESTORABLE,
    APP_RESTORABLE,
    DATA_RESTORABLE,
    APP_DATA_RESTORABLE,
    DATA_CORRUPTION
}
