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
import com.evrotia.go.backup.pro.data.OnlineRestoreData;
import com.evrotia.go.backup.pro.model.BackupModel;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.DownloadBackupService;
import com.evrotia.go.backup.pro.model.TaskDatabase;
import com.evrotia.go.backup.pro.ui.ProgressDetailAdapter;

import java.io.File;
import java.util.List;

/**
 * 云还原进度界面：绑定 DownloadBackupService，按任务数据库下载并还原，显示每项的进度，可暂停/继续、重试.
 */
public class RestoreOnlineBackupProcessAcitvity extends BaseActivity implements DataCallback {
    DownloadBackupService restoreService;
    OnlineRestoreData restoreData;
    DownloadBackupService restoreTask;
    ProgressDetailAdapter adapter;
    ListView listView;
    int scrollState;
    final Object lock = new Object();
    Dialog dialog;
    boolean restoreSucceeded;
    Handler handler = new OnlineRestoreHandler(this);
    private File taskDbFile;
    private TaskDatabase taskDatabase;
    private OnlineRestoreServiceConnection connection;
    private TextView statusView;
    private TextView operationText;
    private ProgressBar progressBar;
    private boolean running;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restore_process_activity);
        taskDbFile = (File) getIntent().getSerializableExtra("extra_task_db_file");
        ((TextView) findViewById(R.id.title)).setText(R.string.title_restore);
        statusView = (TextView) findViewById(R.id.progress);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new ProgressDetailAdapter(this);
        adapter.setChangeListener(new OnlineRestoreSyncListener(this));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ProcessScrollListener(this));
        operationText = (TextView) findViewById(R.id.operation_text);
        findViewById(R.id.operation_btn).setOnClickListener(new ToggleProcessClickListener(this));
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
        taskDatabase = new TaskDatabase(this, taskDbFile.getAbsolutePath(), TaskDatabase.databaseVersion());
        connection = new OnlineRestoreServiceConnection(this, taskDatabase);
        bindService(new Intent(this, DownloadBackupService.class), connection, Context.BIND_AUTO_CREATE);
    }

    void showPreparingDialog() {
        ProgressDialog progress = createProgressDialog(this, false);
        progress.setMessage(getString(R.string.msg_preparing));
        dialog = progress;
        showDialog(progress);
    }

    /** 服务已开始工作 */
    void onServiceStarted() {
        restoreTask = restoreService;
        closeDialog(dialog);
        updateRunningState(true);
    }

    void closeDialog(Dialog d) {
        dismissDialog(d);
        if (d == dialog) {
            dialog = null;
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

    void resetProgress() {
        updateProgress(0);
        adapter.setItems(null);
    }

    /** 还原失败：询问是否重试 */
    void showRetryDialog() {
        dialog = new AlertDialog.Builder(this).setTitle(R.string.attention).setMessage(R.string.msg_restore_unsuccessful)
                .setPositiveButton(R.string.retry, new RestoreRetryListener(this))
                .setNegativeButton(R.string.cancel, new OnlineRestoreDialogDismissListener(this)).create();
        showDialog(dialog);
    }

    void onRestoreFinished() {
        running = false;
        unbindRestoreService();
        if (restoreSucceeded) {
            taskDbFile.delete();
        } else {
            showRetryDialog();
        }
    }

    void updateViews() {
        statusView.setText(restoreSucceeded ? R.string.msg_restore_successful : R.string.msg_restore_unsuccessful);
        operationText.setText(R.string.ok);
        findViewById(R.id.operation_btn).setOnClickListener(new FinishClickListener(this));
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
        Message.obtain(handler, 4103, (List) rows).sendToTarget();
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
            Message.obtain(handler, 4102, success ? 1 : 0, 0).sendToTarget();
        }
    }
}
