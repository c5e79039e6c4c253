package com.evrotia.go.backup.recent.data;

import android.content.Context;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.model.DataFileCipher;

import java.io.File;

/**
 * Backup item for the Wi-Fi access points (root only): the system's Wi-Fi configuration is
 * copied through the root shell, encrypted into "<date>wifi.encrypt" and recorded as mimetype 6
 * with its original path in date3, where WifiBackupItem puts it back.
 */
public final class WifiEntry extends DataBackupEntry {

	/** Where the system keeps the saved networks. */
	static final String WIFI_CONFIG = "/data/misc/wifi/wpa_supplicant.conf";

	public WifiEntry(Context context) {
		super(context, 6, R.string.wifi_access_points, R.drawable.item_wifi,
				RecordType.TYPE_SYSTEM_WIFI);
	}

	@Override
	public boolean isNeedRootAuthority() {
		return true;
	}

	@Override
	boolean doBackup(BackupParams params) {
		File temp = fileIn(params, "wifi.temp");
		if (!rootCopy(WIFI_CONFIG, temp, busybox())) {
			return false;
		}
		File file = fileIn(params, prefix(backupDate) + "wifi.encrypt");
		boolean result = DataFileCipher.getDefault().encrypt(temp, file);
		runRoot("rm -f " + quote(temp.getAbsolutePath()));
		temp.delete();
		if (!result) {
			return false;
		}
		reportProgress(1, 1);
		return saveFileRow(context, params, 6, file.getName(), 1, WIFI_CONFIG, backupDate, sizeOf(file));
	}
}
