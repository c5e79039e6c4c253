/*
 * Reports the result of deleting a cloud backup: success removes the local backup database file
 * and shows a success message, an error shows one of two messages, and both paths send 4098 with
 * the progress dialog.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;

import java.io.File;

final class CloudDeleteCallback implements TransferCallback {
    final BackupSettingActivity activity;

    CloudDeleteCallback(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int code, String msg, Object obj) {
        // Only this one code selects the already-deleted message; every other code gets the
        // generic failure text.
        if (code == 16776970) {
            Message.obtain(activity.messageHandler, 4099,
                    activity.getString(R.string.msg_cloud_backup_had_been_deleted)).sendToTarget();
        } else {
            Message.obtain(activity.messageHandler, 4099,
                    activity.getString(R.string.msg_failed_to_delete_cloud_backup)).sendToTarget();
        }
        
        Message.obtain(activity.messageHandler, 4098, activity.progressDialog).sendToTarget();
    }

    @Override
    public final void onProgress(long now, long total, Object obj) {
    }

    @Override
    public final void onLoaded(Object obj) {
    }

    @Override
    public final void onSuccess(Object obj) {
        File dbfile = activity.getDatabasePath(BackupDatabase.getDbName());
        // The existence check leaves a missing file alone.
        if (dbfile != null && dbfile.exists()) {
            dbfile.delete();
        }
        
        // The message order here is the reverse of onError: 4098 goes out before 4099.
        Message.obtain(activity.messageHandler, 4098, activity.progressDialog).sendToTarget();
        Message.obtain(activity.messageHandler, 4099,
                activity.getString(R.string.msg_delete_cloud_backup_successfully)).sendToTarget();
    }
}
