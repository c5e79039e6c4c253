/*
 * Handler on a supplied looper that routes message codes to its MmsEntry: 4099 reports progress
 * and records the total, 4098 finishes as successful, 4100 and 4102 finish as failed, and other
 * codes are ignored.
 */
package com.evrotia.go.backup.recent.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Forwards backup progress and completion messages to the owning entry.
 */
final class MmsBackupHandler extends Handler {
	private final MmsEntry owner;
	
	public MmsBackupHandler(MmsEntry entry, Looper looper) {
		super(looper);
		owner = entry;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 4099:
				// progress: arg1 = current, arg2 = total
				if (owner.progressCallback != null && (msg.arg1 == 0 || msg.arg1 == msg.arg2 || msg.arg1 % 10 == 0)) {
					owner.progressCallback.onQuad(msg.arg1 / (float) msg.arg2, owner, msg.arg1, msg.arg2);
				}
				owner.totalCount = msg.arg2;
				break;
			case 4098:
				owner.onBackupFinished(true);
				break;
			case 4100:
				owner.onBackupFinished(false);
				break;
			case 4102:
				owner.onBackupFinished(false);
				break;

			default:
				break;
		}
	}
}
