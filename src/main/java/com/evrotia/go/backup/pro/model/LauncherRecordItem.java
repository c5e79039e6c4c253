package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.recent.data.NewLauncherDataRestoreEntry.NewLauncherDataExtraInfo;

/**
 * The launcher-data row of a record database (mimetype 1), with the launcher it was taken from.
 */
public class LauncherRecordItem extends RecordItem {
    public NewLauncherDataExtraInfo extraInfo;
}
