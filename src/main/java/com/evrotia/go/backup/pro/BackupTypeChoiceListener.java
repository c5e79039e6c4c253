/*
 * Handles a pick in the backup type dialog: index 0 sets APP_DATA, 1 sets APP and 2 sets
 * DATA_ONLY, which is allowed only for premium users.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.stat.StatPrefs;
import com.evrotia.go.backup.pro.ui.BackupTypeAdapter;

final class BackupTypeChoiceListener implements DialogInterface.OnClickListener {
	
	final NewBackupActivity activity;

	BackupTypeChoiceListener(NewBackupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch(which) {
		case 0:
			activity.backupType = AppBackupType.APP_DATA;
			break;
		case 1:
			activity.backupType = AppBackupType.APP;
			break;
		case 2:
			boolean premium = activity.isPremium();
			// For a non-premium user the attempt is counted in StatPrefs, the premium dialog is
			// shown and the chooser refreshed, and the early return leaves backupType and the list
			// filter unchanged.
			if (!premium) {
			    StatPrefs.getInstance();
				StatPrefs.incrementCounter(activity.getApplicationContext(), "premium_entrance_backup_app_data_only");
			    
			    activity.showPremiumDialog();
				activity.updateBackupTypeChooser();
				
                dialog.dismiss();
                return;
			}
			activity.backupType = AppBackupType.DATA_ONLY;
			break;
	}
		
		((BackupTypeAdapter)activity.listAdapter).setFilter(activity.backupType);
		activity.onBackupTypeChanged();
		activity.refreshSelectionInfo();
        activity.setSortType(activity.sortType);
		dialog.dismiss();
	}
}
