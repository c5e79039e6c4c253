package com.evrotia.go.backup.recent.data;

import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.RestoreParams;

/**
 * RestoreParams for apps: which parts to give back, and whether anything is to be done at all
 * (false only checks the APK).
 */
public class RestoreOptions extends RestoreParams {
    public AppBackupType backupType = AppBackupType.APP_DATA;
    public boolean needsRestore = true;
}
