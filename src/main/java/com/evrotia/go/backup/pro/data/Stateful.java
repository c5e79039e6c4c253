/*
 * Lets an item's backup progress be read and set as a BackupState.
 */
package com.evrotia.go.backup.pro.data;

public interface Stateful {
    BackupState getState();

    void setState(BackupState state);
}
