/*
 * Saves the chosen maximum record count: the clicked index picks a string from the
 * recordCountItems array, and that string is parsed and stored through PurchaseHelper.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

final class RecordCountChooseListener implements DialogInterface.OnClickListener {
    final BackupSettingActivity activity;
    
    RecordCountChooseListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String[] suppliedArray = activity.getResources().getStringArray(
                R.array.recordCountItems);
        // Each entry must be a decimal integer; an entry of "5" at index which saves 5, while a
        // non-numeric entry throws NumberFormatException.
        int count = Integer.parseInt(suppliedArray[which]);
        PurchaseHelper.saveMaxRecordCount(activity, count);
        dialog.dismiss();
    }
}
