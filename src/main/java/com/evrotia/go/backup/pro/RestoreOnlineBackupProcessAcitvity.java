/*
 * Drives a cloud restore from a task database file passed in the intent. onCreate checks that the
 * file exists and calls retryRestore, which opens the database and binds DownloadBackupService
 * through OnlineRestoreServiceConnection. Service callbacks arrive in onPair and onFlagged and
 * become handler messages, and onServiceStarted and onRestoreFinished carry the later steps. The
 * running flag keeps the back key inert until the restore ends, and unbindRestoreService releases
 * the binding and the database both on finish and on destroy.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.OnlineRestoreData;
import com.evrotia.go.backup.pro.model.DownloadBackupService;
import com.evrotia.go.backup.pro.model.TaskDatabase;

import java.io.File;
import java.util.List;

/**
 * 云还原进度界面：绑定 DownloadBackupService，按任务数据库下载并还原，显示每项的进度，可暂停/继续、重试.
 */
public class RestoreOnlineBackupProcessAcitvity extends CloudProcessActivity {
    DownloadBackupService restoreService;
    OnlineRestoreData restoreData;
    DownloadBackupService restoreTask;
    boolean restoreSucceeded;
    private File taskDbFile;
    private TaskDatabase taskDatabase;
    private OnlineRestoreServiceConnection connection;

    public RestoreOnlineBackupProcessAcitvity() {
        // The handler is created in the constructor, so it exists before onCreate and before any
        // service callback can post to it.
        handler = new OnlineRestoreHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskDbFile = (File) getIntent().getSerializableExtra("extra_task_db_file");
        setUpViews(R.string.title_restore, new OnlineRestoreSyncListener(this), new ProcessScrollListener(this),
                new ToggleProcessClickListener(this));
        // setUpViews runs before this check, so the layout is in place even when the screen closes
        // at once for a missing task file.
        if (taskDbFile == null || !taskDbFile.exists()) {
            finish();
            return;
        }
        retryRestore();
    }

    /** 绑定下载还原服务，连接后开始 */
    void retryRestore() {
        showPreparingDialog();
        running = true;
        // Each retry opens a new TaskDatabase on the same file and hands it to a new connection.
        taskDatabase = new TaskDatabase(this, taskDbFile.getAbsolutePath(), TaskDatabase.databaseVersion());
        connection = new OnlineRestoreServiceConnection(this, taskDatabase);
        bindService(new Intent(this, DownloadBackupService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /** 服务已开始工作 */
    void onServiceStarted() {
        restoreTask = restoreService;
        closeDialog(currentDialog);
        updateRunningState(true);
    }

    void unbindRestoreService() {
        if (connection != null) {
            unbindService(connection);
            connection = null;
        }
        restoreService = null;
        restoreTask = null;
        restoreData = null;
        if (taskDatabase != null) {
            taskDatabase.close();
        }
    }

    /** 还原失败：询问是否重试 */
    void showRetryDialog() {
        showAttentionDialog(R.string.msg_restore_unsuccessful, R.string.retry, new RestoreRetryListener(this),
                new OnlineRestoreDialogDismissListener(this));
    }

    void onRestoreFinished() {
        running = false;
        unbindRestoreService();
        // On success the task file is deleted, so a later start with it closes at once; on failure
        // it stays for the retry offered by the dialog.
        if (restoreSucceeded) {
            taskDbFile.delete();
        } else {
            showRetryDialog();
        }
    }

    void updateViews() {
        statusView.setText(restoreSucceeded ? R.string.msg_restore_successful : R.string.msg_restore_unsuccessful);
        showFinishButton();
    }

    @Override
    public void onBackPressed() {
        if (!running) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        unbindRestoreService();
        super.onDestroy();
    }

    @Override
    public void onPair(Object rows, Object extra) {
        // Message 4103 carries the row list as its object for the handler.
        Message.obtain(handler, 4103, (List) rows).sendToTarget();
    }

    @Override
    public void onFlagged(boolean success, Object rows, Object extra) {
        synchronized (lock) {
            // arg1 is 1 on success and 0 on failure; the message is posted while the shared lock
            // is held.
            Message.obtain(handler, 4102, success ? 1 : 0, 0).sendToTarget();
        }
    }
}
