/*
 * Shows the help text for the cache-clearing screen as a centered, cancelable dialog that this
 * activity hosts. The dialog's cancel and OK button listeners are built with this activity.
 */
package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;

import com.evrotia.go.backup.ex.R;

/**
 * 缓存清理帮助类
 * 
 */
public class ClearDataHelpActivity extends Activity {
    private View helpView;
    private int screenHeight;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // "window" is the value of Context.WINDOW_SERVICE, and getHeight gives the display height
        // in pixels.
        screenHeight = ((WindowManager) getSystemService("window")).getDefaultDisplay().getHeight();
        helpView = LayoutInflater.from(this).inflate(R.layout.clear_data_help, null);
        helpView.setMinimumWidth(screenHeight - 10);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // If show() runs out of memory, finish() is called, but the setup lines below still run.
        try {
            dialog.show();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            finish();
        }

        dialog.setCancelable(true);
        // 单击外围隐藏对话框
        dialog.setOnCancelListener(new HelpCancelListener(this));
        // 设置生成的对话框的样式
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 显示自定义对话框
        dialog.getWindow().setContentView(helpView);
        // The button is looked up in the dialog, not the activity, because helpView lives in the
        // dialog's window.
        okButton = (Button) dialog.findViewById(R.id.clear_data_help_ok);
        okButton.setOnClickListener(new HelpOkClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
