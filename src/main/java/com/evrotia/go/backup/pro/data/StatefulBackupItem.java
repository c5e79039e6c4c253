/*
 * Backup item holding a mutable BackupState that starts at READY_TO_BACKUP.
 */
package com.evrotia.go.backup.pro.data;

public abstract class StatefulBackupItem extends BackupItem implements Stateful {
    protected BackupState state = BackupState.READY_TO_BACKUP;

    public BackupState getState() {
        return state;
    }

    public void setState(BackupState state) {
        this.state = state;
    }
}
