package com.evrotia.go.backup.pro;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Dialog button handler that opens the system wireless settings screen with an implicit intent and
 * then dismisses the dialog, without finishing the activity.
 */
final class OpenWirelessSettingsListener implements
		DialogInterface.OnClickListener {

	/** The activity. */
	final NewOnlineBackupActivity activity;

	OpenWirelessSettingsListener(final NewOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
		this.activity.startActivity(intent);
		dialog.dismiss();
	}
}
