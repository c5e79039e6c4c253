package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evrotia.go.backup.ex.R;

/**
 * 启动页
 * <p>
 * The launcher screen. It restores what the background services need, stays up at least
 * 1200 ms, then opens the main screen, handing on the extras the widget and the backup
 * notification start it with ("backuptype", "netBackupEntrance").
 */
public class StartupPageActivity extends Activity {
    /** When the page was created; StartupCheckRunnable measures the time shown from it. */
    long startTime;
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        setContentView(R.layout.layout_startup_page);
        handler.postDelayed(new StartupCheckRunnable(this), 500);
    }

    /**
     * Re-arms the scheduled backup plans in the background.
     */
    final void restoreServiceEssential() {
        GoBackupApplication.runInBackground(new SchedulePrepareRunnable(this));
    }

    /**
     * Called once the page has been shown long enough: opens the main screen and closes this one.
     */
    final void checkPassedTime() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        Intent source = getIntent();
        if (source != null) {
            String backupType = source.getStringExtra("backuptype");
            if (backupType != null) {
                intent.putExtra("backuptype", backupType);
            }
            if (source.hasExtra("netBackupEntrance")) {
                intent.putExtra("netBackupEntrance", source.getBooleanExtra("netBackupEntrance", false));
            }
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
