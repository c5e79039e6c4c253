package com.evrotia.go.backup.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.BackupModel;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.UploadBackupService;
import com.evrotia.go.backup.pro.ui.ProgressDetailAdapter;

import java.io.File;
import java.util.List;

/**
 * 云备份上传进度界面：绑定 UploadBackupService，按任务数据库上传，显示每项的进度，可暂停/继续、停止、重试.
 */
public class UploadBackupProcessActivity extends BaseActivity implements DataCallback {
    UploadBackupService uploadService;
    ProgressDetailAdapter adapter;
    ListView listView;
    int scrollState;
    final Object lock = new Object();
    boolean uploadSucceeded;
    Dialog currentDialog;
    File backupRecord;
    File backupItem;
    Handler handler = new UploadHandler(this);
    private UploadServiceConnection connection;
    private TextView statusView;
    private TextView operationText;
    private ProgressBar progressBar;
    private boolean running;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restore_process_activity);
        backupRecord = (File) getIntent().getSerializableExtra("extra_task_db_file");
        backupItem = (File) getIntent().getSerializableExtra("extra_backup_db_file");
        ((TextView) findViewById(R.id.title)).setText(R.string.cloud_backup);
        statusView = (TextView) findViewById(R.id.progress);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new ProgressDetailAdapter(this);
        adapter.setChangeListener(new UploadPositionListener(this));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new UploadScrollListener(this));
        operationText = (TextView) findViewById(R.id.operation_text);
        findViewById(R.id.operation_btn).setOnClickListener(new PlayPauseClickListener(this));
        if (backupRecord == null || !backupRecord.exists()) {
            finish();
            return;
        }
        startUpload();
    }

    /** 绑定上传服务，连接后开始上传 */
    void startUpload() {
        showPreparingDialog();
        running = true;
        finished = false;
        connection = new UploadServiceConnection(this);
        bindService(new Intent(this, UploadBackupService.class), connection, Context.BIND_AUTO_CREATE);
    }

    void showPreparingDialog() {
        ProgressDialog dialog = createProgressDialog(this, false);
        dialog.setMessage(getString(R.string.msg_preparing));
        currentDialog = dialog;
        showDialog(dialog);
    }

    /** 服务已开始工作 */
    void onServiceStarted() {
        closeDialog(currentDialog);
        updateRunningState(true);
    }

    void closeDialog(Dialog dialog) {
        dismissDialog(dialog);
        if (dialog == currentDialog) {
            currentDialog = null;
        }
    }

    void updateRunningState(boolean working) {
        operationText.setText(working ? R.string.pause : R.string.resume);
    }

    void updateModel(BackupModel model) {
        if (model != null) {
            adapter.updateItem(model);
        }
    }

    void updateProgress(int percent) {
        progressBar.setProgress(percent);
        statusView.setText(getString(R.string.progress_format, percent));
    }

    /** 停止：先暂停，再询问是否停止 */
    void showStopDialog() {
        currentDialog = new AlertDialog.Builder(this).setTitle(R.string.attention)
                .setMessage(R.string.msg_stop_upload)
                .setPositiveButton(R.string.ok, new StopUploadListener(this))
                .setNegativeButton(R.string.cancel, new StopConfirmListener(this)).create();
        showDialog(currentDialog);
    }

    /** 上传失败：询问是否重试 */
    void showRetryDialog() {
        currentDialog = new AlertDialog.Builder(this).setTitle(R.string.attention)
                .setMessage(R.string.msg_backup_failed)
                .setPositiveButton(R.string.retry, new RetryClickListener(this))
                .setNegativeButton(R.string.cancel, null).create();
        showDialog(currentDialog);
    }

    void resetProgress() {
        updateProgress(0);
        adapter.setItems(null);
    }

    void unbindUploadService() {
        if (connection != null) {
            unbindService(connection);
            connection = null;
        }
        uploadService = null;
    }

    void showResult() {
        running = false;
        finished = true;
        operationText.setText(R.string.ok);
        findViewById(R.id.operation_btn).setOnClickListener(new FinishClickListener(this));
        statusView.setText(uploadSucceeded ? R.string.backup_successful : R.string.msg_backup_failed);
    }

    void onUploadFinished() {
        unbindUploadService();
        if (uploadSucceeded && backupRecord != null) {
            backupRecord.delete();
        } else if (!uploadSucceeded) {
            showRetryDialog();
        }
    }

    @Override
    public void onBackPressed() {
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
        Message.obtain(handler, 4099, (List) rows).sendToTarget();
    }

    @Override
    public void onQuad(Object percent, Object model, Object text, Object extra) {
        Message.obtain(handler, 4097, (Integer) percent, 0).sendToTarget();
        if (model != null) {
            Message.obtain(handler, 4098, model).sendToTarget();
        }
    }

    @Override
    public void onFlagged(boolean success, Object rows, Object extra) {
        synchronized (lock) {
            Message.obtain(handler, 4103, success ? 1 : 0, 0).sendToTarget();
        }
    }
}
