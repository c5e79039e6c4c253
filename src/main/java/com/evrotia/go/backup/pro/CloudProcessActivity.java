/*
 * Shared base for the cloud upload and cloud restore progress screens. A subclass calls setUpViews
 * and sets handler, then drives the bar, rows and operation button through these helpers. onQuad
 * only posts messages: 4097 with the percent in arg1 and 4098 with the row. currentDialog holds
 * the dialog shown most recently, so closeDialog can drop it.
 */
package com.evrotia.go.backup.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.BackupModel;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.ui.ProgressDetailAdapter;
import com.evrotia.go.backup.pro.ui.SelectionListener;

/**
 * 云备份上传与云还原进度界面的共同部分：标题、进度条、每项的进度列表、操作按钮和对话框.
 * 子类在构造时设置 handler；onQuad 以 4097（百分比）和 4098（行）发给它.
 */
abstract class CloudProcessActivity extends BaseActivity implements DataCallback {
    ProgressDetailAdapter adapter;
    ListView listView;
    int scrollState;
    final Object lock = new Object();
    Dialog currentDialog;
    Handler handler;
    TextView statusView;
    TextView operationText;
    private ProgressBar progressBar;
    boolean running;

    /** 设置布局与标题，列表与操作按钮用给出的监听者 */
    void setUpViews(int titleId, SelectionListener changeListener, AbsListView.OnScrollListener scrollListener,
            View.OnClickListener operationListener) {
        setContentView(R.layout.restore_process_activity);
        ((TextView) findViewById(R.id.title)).setText(titleId);
        statusView = (TextView) findViewById(R.id.progress);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new ProgressDetailAdapter(this);
        adapter.setChangeListener(changeListener);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        operationText = (TextView) findViewById(R.id.operation_text);
        findViewById(R.id.operation_btn).setOnClickListener(operationListener);
    }

    void showPreparingDialog() {
        ProgressDialog dialog = createProgressDialog(this, false);
        dialog.setMessage(getString(R.string.msg_preparing));
        // Kept in currentDialog so closeDialog can clear it later.
        currentDialog = dialog;
        showDialog(dialog);
    }

    /** 提醒对话框：标题"注意"，两个按钮 */
    void showAttentionDialog(int messageId, int positiveId, DialogInterface.OnClickListener positive,
            DialogInterface.OnClickListener negative) {
        currentDialog = new AlertDialog.Builder(this).setTitle(R.string.attention).setMessage(messageId)
                .setPositiveButton(positiveId, positive)
                .setNegativeButton(R.string.cancel, negative).create();
        showDialog(currentDialog);
    }

    void closeDialog(Dialog dialog) {
        dismissDialog(dialog);
        // The field is cleared only for the tracked dialog; dismissing an older one keeps the
        // newer reference.
        if (dialog == currentDialog) {
            currentDialog = null;
        }
    }

    void updateRunningState(boolean working) {
        // true shows pause and false shows resume: the label names what the next click does.
        operationText.setText(working ? R.string.pause : R.string.resume);
    }

    void updateModel(BackupModel model) {
        // A null model is ignored.
        if (model != null) {
            adapter.updateItem(model);
        }
    }

    void updateProgress(int percent) {
        progressBar.setProgress(percent);
        statusView.setText(getString(R.string.progress_format, percent));
    }

    void resetProgress() {
        updateProgress(0);
        // Zeroes the bar and text, then passes null items to the adapter.
        adapter.setItems(null);
    }

    /** 结束后操作按钮变为"确定"，点击关闭界面 */
    void showFinishButton() {
        operationText.setText(R.string.ok);
        // Replaces the listener set in setUpViews, so the button now only closes the screen.
        findViewById(R.id.operation_btn).setOnClickListener(new FinishClickListener(this));
    }

    @Override
    public void onQuad(Object percent, Object model, Object text, Object extra) {
        // handler must be set before the first callback, and percent must be a non-null Integer,
        // because it is unboxed into arg1.
        Message.obtain(handler, 4097, (Integer) percent, 0).sendToTarget();
        if (model != null) {
            Message.obtain(handler, 4098, model).sendToTarget();
        }
    }
}
