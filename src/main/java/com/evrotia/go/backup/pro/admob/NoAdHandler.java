/*
 * Carries out NoAdActivity's actions for codes posted to it: one action per code, and any other
 * code is ignored.
 */
package com.evrotia.go.backup.pro.admob;

import android.os.Handler;
import android.os.Message;

import com.evrotia.go.backup.ex.R;

/**
 * Messages of NoAdActivity: 10 finishes, 11-14 show GetJar tips, 4097 shows the dialog for arg1.
 */
final class NoAdHandler extends Handler {

	final NoAdActivity activity;

	NoAdHandler(NoAdActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 4097:
				// arg1 selects the dialog; how it is read is up to showDialogForCode.
				activity.showDialogForCode(message.arg1);
				break;
			case 10:
				activity.finish();
				break;
			case 11:
				// Codes 11 to 14 each show one GetJar tip string as a toast.
				activity.showToast(activity.getString(R.string.getjar_forbiden_tip));
				break;
			case 12:
				activity.showToast(activity.getString(R.string.getjar_unsupport_tip));
				break;
			case 13:
				activity.showToast(activity.getString(R.string.getjar_unknown_tip));
				break;
			case 14:
				activity.showToast(activity.getString(R.string.getjar_cancel_tip));
				break;
			default:
				break;
		}
	}
}
