/*
 * Listener for one backup run: BackupRunnable calls onStart2 before collection and onFinish with
 * the result afterwards.
 */
package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.data.BackupRecord;

public interface BackupCallback {
    public void onFinish(BackupRecord record);
    public void onStart2();
}
