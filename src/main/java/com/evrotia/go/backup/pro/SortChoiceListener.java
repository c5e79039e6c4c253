/*
 * Turns a sort dialog pick into a sort type: 0 sorts by app name, 1 by size and 2 by install time,
 * while any other index changes nothing.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.data.SortType;

final class SortChoiceListener implements DialogInterface.OnClickListener {
	
	final NewBackupActivity activity;

	SortChoiceListener(NewBackupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.setSortType(SortType.SORT_BY_APP_NAME);
			break;

		case 1:
			activity.setSortType(SortType.SORT_BY_APP_SIZE);
			break;
			
		case 2:
			activity.setSortType(SortType.SORT_BY_APP_INSTALL_TIME);
			break;
		}
		// The dialog closes whichever option was picked.
		dialog.dismiss();
	}
}
