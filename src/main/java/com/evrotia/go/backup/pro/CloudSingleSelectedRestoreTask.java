/*
 * Background counterpart of CloudSingleRestoreTask for a user selection. Each selected image entry
 * is turned into a record through the activity's icon store, and the records are written into a
 * restore task file. Then 4099 is posted with the progress dialog. If a file was built, the online
 * restore activity is started with it and this activity finishes.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.os.Message;

import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.image.ImageRestoreEntry;
import com.evrotia.go.backup.pro.model.BackupDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class CloudSingleSelectedRestoreTask implements Runnable {

	final CloudSingleConfirmListener dialogListener;

	final List items;

	CloudSingleSelectedRestoreTask(CloudSingleConfirmListener dialogListener, List items) {
		this.dialogListener = dialogListener;
		this.items = items;
	}

	@Override
	public final void run() {
		List tmp = new ArrayList();
		Iterator iterator = items.iterator();
		// Only ImageRestoreEntry items are converted and the rest are dropped, so tmp may be empty
		// even when items is not.
		do {
			if (!iterator.hasNext()) {
				break;
			}
			BackupItem item = (BackupItem) iterator.next();
			if (item instanceof ImageRestoreEntry) {
				BackupDatabase database = dialogListener.activity.iconStore;
				tmp.add(database.createImageRecord(item));
			}
		} while (true);
		// The progress message is posted whether or not the file was built, and a null file leaves
		// the current activity open.
		File db = CloudBackupSingleInfoActivity.createOnlineRestoreTaskFile(dialogListener.activity, tmp);
		Message.obtain(dialogListener.activity.handler, 4099, dialogListener.activity.progressDialog).sendToTarget();
		if (db != null) {
			Intent intent = new Intent(dialogListener.activity, RestoreOnlineBackupProcessAcitvity.class);
			intent.putExtra("extra_task_db_file", db);
			dialogListener.activity.startActivity(intent);
			dialogListener.activity.finish();
		}
	}
}
