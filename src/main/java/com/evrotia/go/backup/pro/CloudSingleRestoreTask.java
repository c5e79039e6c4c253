/*
 * Off the main thread, wraps the activity's info in a one-item list, builds a restore task file
 * from it and posts 4099 with the progress dialog to the activity's handler.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class CloudSingleRestoreTask implements Runnable {

	final CloudSingleRestoreClickListener parent;

	CloudSingleRestoreTask(CloudSingleRestoreClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		List items = new ArrayList();
		items.add(parent.activity.info);
		File file = CloudBackupSingleInfoActivity.createOnlineRestoreTaskFile(parent.activity, items);
		Message.obtain(parent.activity.handler, 4099, parent.activity.progressDialog).sendToTarget();
		// On null the activity stays open; otherwise the restore activity receives the file and
		// this activity finishes.
		if (file != null) {
			Intent intent = new Intent(parent.activity, RestoreOnlineBackupProcessAcitvity.class);
			intent.putExtra("extra_task_db_file", file);
			parent.activity.startActivity(intent);
			parent.activity.finish();
		}
	}
}
