package com.evrotia.go.backup.recent.data;

import android.content.Context;

import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.RecordType;

/**
 * A system app offered for backup (only with root). Only its APK is kept unless the backup type
 * is raised (the collectors do so for paid users); its rows carry app_type 1.
 */
public class SystemAppBackupEntry extends com.evrotia.go.backup.pro.data.AppBackupEntry {

    public SystemAppBackupEntry(Context context, AppInfo appInfo) {
        super(context, appInfo);
        setBackupType(AppBackupType.APP);
        this.mMimeType = 16;
    }

    @Override
    public RecordType getType() {
        return RecordType.TYPE_SYSTEM_APP;
    }

    @Override
    public boolean isNeedRootAuthority() {
        return true;
    }

    @Override
    protected int getAppType() {
        return 1;
    }
}
