/*
 * Sort dialog handler. Row 0 sorts the freeze list by app name and row 1 by install time, both
 * through the activity. Any other row changes nothing, and the dialog is dismissed in every case.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.data.SortType;

final class FreezeAppSortListener implements DialogInterface.OnClickListener {
	final FreezeAppActivity activity;

	FreezeAppSortListener(FreezeAppActivity freezeAppActivity) {
		activity = freezeAppActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0 :
				FreezeAppActivity.setSortType(activity, SortType.SORT_BY_APP_NAME);
				break;
			case 1 :
				FreezeAppActivity.setSortType(activity, SortType.SORT_BY_APP_INSTALL_TIME);
				break;
			default :
				break;
		}

		dialog.dismiss();
	}
}
