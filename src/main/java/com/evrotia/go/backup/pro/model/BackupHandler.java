/*
 * Handles message code 1 for BackupRecordManager and ignores all other codes. It resets the
 * owner's auto-backup flag and broadcasts an intent whose bundle holds a one-element parcelable
 * list containing the owner's newInstallPackages. After that it clears that list and the owner's
 * record of it.
 */
package com.evrotia.go.backup.pro.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class BackupHandler extends Handler {

	final BackupRecordManager owner;

	BackupHandler(BackupRecordManager parent) {
		this.owner = parent;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			BackupRecordManager.resetAutoBackupStarted(owner);
			Intent it = new Intent("flag_send_msg_to_autotobackupservice_startbackup");
			Bundle bundle = new Bundle();
			ArrayList packageList = new ArrayList();
			packageList.add(owner.newInstallPackages);
			bundle.putParcelableArrayList("flag_auto_back_up_packname", packageList);
			it.putExtras(bundle);
			owner.appContext.sendBroadcast(it);
			// The null check guards only the clearing; the broadcast is sent either way.
			if (owner.newInstallPackages != null) {
				owner.newInstallPackages.clear();
				BackupRecordManager.clearNewInstallPackages(owner);
			}
		} break;
		}
	}
}
