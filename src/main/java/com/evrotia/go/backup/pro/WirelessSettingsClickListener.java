/*
 * Dialog button handler that opens the system wireless settings screen through
 * ACTION_WIRELESS_SETTINGS, then dismisses the dialog it came from. Which button was pressed does
 * not matter.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;
import android.content.Intent;

final class WirelessSettingsClickListener implements DialogInterface.OnClickListener {
	final RestoreOnlineBackupActivity activity;

	WirelessSettingsClickListener(RestoreOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		this.activity.startActivity(intent);
		dialog.dismiss();
	}

}
