package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.data.LauncherDataRestoreEntry.LauncherDataExtraInfo;

/**
 * The launcher-data row of a record database (mimetype 1), with the launcher it was taken from.
 */
public class LauncherRecordItem extends RecordItem {
    public LauncherDataExtraInfo extraInfo;
}
