/*
 * The constructor installs UploadHandler, and onCreate reads the task and backup database files
 * from the intent and binds the service. UploadServiceConnection fills uploadService once bound.
 * Service callbacks onPair and onFlagged post codes 4099 and 4103 to the handler. running and
 * finished together decide what Back does. onUploadFinished either deletes the task database or
 * offers a retry.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.UploadBackupService;

import java.io.File;
import java.util.List;

/**
 * 云备份上传进度界面：绑定 UploadBackupService，按任务数据库上传，显示每项的进度，可暂停/继续、停止、重试.
 */
public class UploadBackupProcessActivity extends CloudProcessActivity {
    UploadBackupService uploadService;
    boolean uploadSucceeded;
    File backupRecord;
    File backupItem;
    private UploadServiceConnection connection;
    private boolean finished;

    public UploadBackupProcessActivity() {
        // Set in the constructor, so handler is non-null from the start of the activity's life.
        handler = new UploadHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both files come as Serializable extras; only the task file is required below.
        backupRecord = (File) getIntent().getSerializableExtra("extra_task_db_file");
        backupItem = (File) getIntent().getSerializableExtra("extra_backup_db_file");
        setUpViews(R.string.cloud_backup, new UploadPositionListener(this), new UploadScrollListener(this),
                new PlayPauseClickListener(this));
        // With no existing task database there is nothing to upload, so the screen closes right
        // after its views are set up.
        if (backupRecord == null || !backupRecord.exists()) {
            finish();
            return;
        }
        startUpload();
    }

    /** 绑定上传服务，连接后开始上传 */
    void startUpload() {
        showPreparingDialog();
        // The flags are set before binding, so Back asks to stop even while the service is still
        // connecting.
        running = true;
        finished = false;
        connection = new UploadServiceConnection(this);
        // BIND_AUTO_CREATE creates the service if it is not running.
        bindService(new Intent(this, UploadBackupService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /** 服务已开始工作 */
    void onServiceStarted() {
        closeDialog(currentDialog);
        updateRunningState(true);
    }

    /** 停止：先暂停，再询问是否停止 */
    void showStopDialog() {
        showAttentionDialog(R.string.msg_stop_upload, R.string.ok, new StopUploadListener(this),
                new StopConfirmListener(this));
    }

    /** 上传失败：询问是否重试 */
    void showRetryDialog() {
        showAttentionDialog(R.string.msg_backup_failed, R.string.retry, new RetryClickListener(this), null);
    }

    void unbindUploadService() {
        // connection is cleared after unbinding, so the call from onDestroy after onUploadFinished
        // does not unbind twice.
        if (connection != null) {
            unbindService(connection);
            connection = null;
        }
        uploadService = null;
    }

    void showResult() {
        running = false;
        finished = true;
        showFinishButton();
        statusView.setText(uploadSucceeded ? R.string.backup_successful : R.string.msg_backup_failed);
    }

    void onUploadFinished() {
        unbindUploadService();
        // Only a successful upload deletes the task database; a failure keeps it and offers a
        // retry.
        if (uploadSucceeded && backupRecord != null) {
            backupRecord.delete();
        } else if (!uploadSucceeded) {
            showRetryDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // While an upload is running and not finished, Back asks whether to stop instead of
        // leaving.
        if (running && !finished) {
            showStopDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        unbindUploadService();
        super.onDestroy();
    }

    @Override
    public void onPair(Object rows, Object extra) {
        // Forwards the rows to the handler as code 4099.
        Message.obtain(handler, 4099, (List) rows).sendToTarget();
    }

    @Override
    public void onFlagged(boolean success, Object rows, Object extra) {
        synchronized (lock) {
            // Code 4103 carries the outcome in arg1 (1 for success, 0 for failure) and is posted
            // while lock is held.
            Message.obtain(handler, 4103, success ? 1 : 0, 0).sendToTarget();
        }
    }
}
