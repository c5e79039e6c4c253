/*
 * Callback for checking the backup path and receiving a BackupRecord result.
 */
package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.data.BackupRecord;

public interface TaskListener {

    public void checkBackupPath();
    public void onResult(BackupRecord record);

}
