/*
 * Moves the path adapter's selection to the clicked row; the stored path changes only later, when
 * SdPathConfirmListener runs.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class SdPathSelectListener implements DialogInterface.OnClickListener {
    final BackupSettingActivity activity;
    
    SdPathSelectListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.pathAdapter.setSelectedIndex(which);
    }
}
