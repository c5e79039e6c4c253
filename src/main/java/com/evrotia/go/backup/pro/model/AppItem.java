package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.data.AppInfo;

/**
 * An app stored in a record database, with its APK and data file names.
 */
public class AppItem extends RecordItem {
    public AppInfo appInfo;
    public String apkFileName;
    public String dataFileName;
}
