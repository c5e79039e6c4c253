package com.evrotia.go.backup.pro.data;

import android.content.Context;

import com.evrotia.go.backup.recent.data.AppEntry;

import java.io.File;

/**
 * An app offered for backup by the item lists: installed, or known only from a record database.
 * Its sizes are worked out on first use.
 */
public class AppBackupEntry extends AppEntry {
    private volatile boolean sizeReady = false;

    public AppBackupEntry(Context context, AppInfo appInfo) {
        super(context, appInfo);
    }

    /** True once the app's sizes are known. */
    public boolean hasInitSizeFinish() {
        return sizeReady;
    }

    /** A forward-locked app, whose APK is not readable by other apps. */
    public boolean isProtectedApp() {
        return appInfo != null && appInfo.isPrivateApp();
    }

    /**
     * Works out the APK size from its file the first time, then answers as AppEntry does.
     */
    @Override
    public long getSpaceUsage(AppBackupType type) {
        if (!sizeReady && appInfo != null) {
            if (appInfo.codeSize <= 0) {
                String apk = appInfo.publicSourceDir != null ? appInfo.publicSourceDir : appInfo.sourceDir;
                if (apk != null) {
                    appInfo.codeSize = new File(apk).length();
                }
            }
            sizeReady = true;
        }
        return super.getSpaceUsage(type);
    }
}
