/*
 * Handles messages from RingtoneBackupManager on the backup worker thread and reports them to the
 * owning RingtoneBackupData. Code 4099 forwards progress. Code 4098 saves the record, sets the
 * final state and reports the result. Code 4100 sets the error state and reports it. Both ending
 * codes collect the unique absolute paths from the manager's file map, pass them to onFlagged, and
 * then quit the worker looper and clear the owner's thread and handler fields.
 */
package com.evrotia.go.backup.recent.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrotia.go.backup.pro.data.BackupState;
import com.evrotia.go.backup.pro.model.DataCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class RingtoneBackupHandler extends Handler {
    final private RingtoneBackupData owner;

    public RingtoneBackupHandler(RingtoneBackupData owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // 1.备份进度:arg1=offset,arg2=total
            case 4099:
                if (this.owner.listener != null) {
                    // The fraction passed is always 0.25. The step and total from the message
                    // follow as the last two arguments.
                    this.owner.listener.onQuad(0.25f, this.owner, msg.arg1, msg.arg2);
                }
                break;
            // 2.备份结束
            case 4098:
                boolean isSuccessed = true;

                // If backupItem is null, no record is saved and the result stays a success.
                if (isSuccessed && this.owner.backupItem != null) {
                    isSuccessed = this.owner.saveRecord(this.owner.backupItem.store);
                }

                BackupState state = (isSuccessed ? BackupState.BACKUP_SUCCESSFUL
                        : BackupState.BACKUP_ERROR_OCCURRED);

                this.owner.setState(state);

                if (this.owner.listener != null) {
                    DataCallback listener = this.owner.listener;

                    String[] paths = null;
                    // helper is set in backup() before the manager starts, so it exists by the
                    // time this message arrives.
                    Map<String, File> filesMap = this.owner.helper.getBackupFiles();
                    if (filesMap == null) {
                        paths = null;
                    } else {
                        List<String> pathList = new ArrayList<String>();
                        Iterator<File> files = filesMap.values().iterator();

                        String filePath;
                        while (files.hasNext()) {
                            filePath = files.next().getAbsolutePath();
                            // Removes duplicates: if two sound types map to the same file, its
                            // path is listed once.
                            if (!pathList.contains(filePath)) {
                                pathList.add(filePath);
                            }
                        }

                        // Clears the map only after saveRecord has read it, earlier in this case.
                        // Clearing it first would make saveRecord return false.
                        filesMap.clear();
                        paths = new String[pathList.size()];
                        paths = pathList.toArray(paths);
                    }

                    listener.onFlagged(isSuccessed, this.owner, paths);
                }

                // Quitting ends the HandlerThread once this message returns. Setting the fields to
                // null makes the next backup() build a new thread and handler.
                if (this.owner.workThread != null && this.owner.workThread.getLooper() != null) {
                    this.owner.workThread.getLooper().quit();
                    this.owner.workThread = null;
                    this.owner.workHandler = null;
                }

                break;
            // 3.备份失败
            case 4100:
                boolean isFaild = false;
                // isFaild is false, so the state becomes BACKUP_ERROR_OCCURRED, and the same false
                // is passed to onFlagged below.
                this.owner.setState(isFaild ? BackupState.BACKUP_SUCCESSFUL
                        : BackupState.BACKUP_ERROR_OCCURRED);

                if (this.owner.listener != null) {
                    DataCallback listener = this.owner.listener;

                    String[] paths = null;
                    // Builds the same list of unique paths as the finish case, but no record is
                    // saved.
                    Map<String, File> filesMap = this.owner.helper.getBackupFiles();
                    if (filesMap == null) {
                        paths = null;
                    } else {
                        List<String> pathList = new ArrayList<String>();
                        Iterator<File> files = filesMap.values().iterator();

                        String filePath;
                        while (files.hasNext()) {
                            filePath = files.next().getAbsolutePath();
                            if (!pathList.contains(filePath)) {
                                pathList.add(filePath);
                            }
                        }

                        filesMap.clear();
                        paths = new String[pathList.size()];
                        paths = pathList.toArray(paths);
                    }

                    listener.onFlagged(isFaild, this.owner, paths);
                }

                if (this.owner.workThread != null && this.owner.workThread.getLooper() != null) {
                    this.owner.workThread.getLooper().quit();
                    this.owner.workThread = null;
                    this.owner.workHandler = null;
                }

                break;
            default:
        }
    }
}
