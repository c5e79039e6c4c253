/*
 * Shows a scanning screen while a bound SearchRecordService searches for backups, and turns its
 * DataCallback results into handler messages. onCreate binds the service and keeps the connection
 * so that onDestroy can unbind it. onQuad forwards its fourth argument as message 4098. onFlagged
 * stores the found paths in foundBackups before posting message 4100. The static helpers sort and
 * filter backup paths, rename directories with a random suffix, start a scan thread, and open
 * ScanResultActivity.
 */
package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.searchbackups.ScanResultActivity;
import com.evrotia.go.backup.pro.searchbackups.SearchRecordService;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

public class ScanAllBackupsActivity extends Activity implements DataCallback {

    private ImageView proButton;
    private TextView titleView;
    /**
     * Looked up in onCreate and left for other code to fill; unlike titleView, nothing here writes
     * to it.
     */
    TextView sdPathView;
    TextView operationText;
    FrameLayout operationButtonFrame;
    /**
     * Non-null from onCreate until onDestroy unbinds it or clearServiceConnection drops it;
     * onDestroy unbinds only while it is non-null.
     */
    ServiceConnection searchServiceConnection;
    BackupRecordManager backupManager;
    SearchRecordService searchService;
    /**
     * Written by onFlagged just before message 4100 is posted, so whoever handles that message can
     * read it.
     */
    List<String> foundBackups;
    
    /**
     * Created with the activity itself, so the callbacks below post to it instead of touching
     * views directly.
     */
    Handler handler = new ScanBackupsHandler(this);

    // 1 for a smart merged backup, 2 for a scheduled backup, 0 otherwise
    static int getRecordType(RestorableRecord record) {
        // The smart-merged test runs first, so a path containing both markers, such as
        // ".../smart_merged_backup/schedule_backup", yields 1.
        return record.getPath().contains("smart_merged_backup") ? 1
                : record.getPath().contains("schedule_backup") ? 2 : 0;
    }

    /**
     * Returns null, not an empty set, for null or empty input. Entries the ReverseStringComparator
     * ranks equal (compare returns 0) collapse into one.
     */
    static TreeSet<String> toSortedPathSet(ScanAllBackupsActivity activity, String[] paths) {
        TreeSet<String> set;
        if (paths != null && paths.length > 0) {
            set = new TreeSet<>(new ReverseStringComparator(activity));
            for (String path : paths) {
                set.add(path);
            }
        } else {
            set = null;
        }
        return set;
    }

    /**
     * A null or empty list still opens ScanResultActivity with an empty "report_result" list. Each
     * element is cast to RestorableRecord, so any other type throws ClassCastException. finish()
     * takes the scanning screen off the back stack.
     */
    static void showScanResult(ScanAllBackupsActivity activity, List records) {
        ArrayList<String> paths = new ArrayList<>();
        if (records != null && records.size() > 0) {
            for (Object record : records) {
                paths.add(((RestorableRecord) record).getPath());
            }
        }
        Intent intent = new Intent(activity, ScanResultActivity.class);
        intent.putStringArrayListExtra("report_result", paths);
        activity.startActivity(intent);
        activity.finish();
    }

    // Drops the first known path that mentions the record name when it exists under none of the roots
    static void collectMissingRecord(File recordDir, String recordName, List<String> knownPaths,
            List<String> missingDirs, String[] rootPaths) {
        // Returns without changes if any precondition fails. knownPaths is not null-checked and
        // must be non-null.
        if (recordDir != null && !TextUtils.isEmpty(recordName) && missingDirs != null && rootPaths != null
                && rootPaths.length > 0) {
            String matchedPath = null;
            for (String path : knownPaths) {
                if (path.contains(recordName)) {
                    matchedPath = path;
                    break;
                }
            }
            if (matchedPath == null) {
                return;
            }
            boolean exists = false;
            for (String rootPath : rootPaths) {
                String candidate;
                // A matched path with no separator is taken as a bare record name under each
                // root's all-backup directory; otherwise it is taken as relative to the root.
                if (!matchedPath.contains(File.separator)) {
                    candidate = BackupRecordManager.getAllBackupDir(rootPath).getAbsolutePath() + File.separator
                            + recordName;
                } else {
                    candidate = FileUtils.appendSeparator(rootPath) + matchedPath;
                }
                if (new File(candidate).exists()) {
                    exists = true;
                    break;
                }
            }
            // Only the first matching entry is removed, and recordDir's own path, not the
            // candidate, is what gets recorded.
            if (!exists) {
                knownPaths.remove(matchedPath);
                missingDirs.add(FileUtils.appendSeparator(recordDir.getAbsolutePath()));
            }
        }
    }

    static void renameWithRandomSuffix(File file, List names, List<String> renamedPaths) {
        // nextInt can be negative, so "/sdcard/bk" may become "/sdcard/bk-42" as well as
        // "/sdcard/bk42".
        int suffix = new Random().nextInt();
        File renamed = new File(file.getAbsolutePath() + suffix);
        if (!file.renameTo(renamed)) {
            return;
        }
        // After a successful rename, with a null names list the path is always recorded. Otherwise it is recorded only if the
        // new name is not already in names.
        if (names == null) {
            renamedPaths.add(FileUtils.appendSeparator(renamed.getAbsolutePath()));
        } else if (names != null && !names.contains(renamed.getName())) {
            renamedPaths.add(FileUtils.appendSeparator(renamed.getAbsolutePath()));
        }
    }

    /**
     * File.listFiles returns null when the path is not a directory or cannot be read, so callers
     * must handle null.
     */
    static File[] listBackupDirs(ScanAllBackupsActivity activity, String path) {
        return new File(path).listFiles(new NewBackupFilenameFilter(activity));
    }

    static void startScanThread(ScanAllBackupsActivity activity) {
        // Each call starts a new thread; nothing here tracks or stops earlier ones.
        new Thread(new ScanAllBackupsRunnable(activity)).start();
    }

    /**
     * Always returns null. Clearing the field stops onDestroy from unbinding a connection that is
     * no longer registered.
     */
    static ServiceConnection clearServiceConnection(ScanAllBackupsActivity activity) {
        activity.searchServiceConnection = null;
        return null;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
        backupManager = BackupRecordManager.getInstance();
        
        setContentView(R.layout.scan_all_backups_activity);
        
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getText(R.string.scaning_bakcups));
        
        sdPathView = (TextView) findViewById(R.id.sdpath);
        
        proButton = (ImageView) findViewById(R.id.pro_button);
        
        if (proButton != null) {
            proButton.setVisibility(View.GONE);
        }
        
        ((ImageView) findViewById(R.id.return_arrow)).setVisibility(View.GONE);
        
        operationText = (TextView) findViewById(R.id.operation_text);
        
        operationButtonFrame = (FrameLayout) findViewById(R.id.operation_btn);
        operationButtonFrame.setOnClickListener(new ScanCloseListener(this));
        
        searchServiceConnection = new ScanServiceConnection(this);
        // BIND_AUTO_CREATE starts the service if it is not running; the connection object is kept
        // for the unbind in onDestroy.
        bindService(new Intent(this, SearchRecordService.class),
                searchServiceConnection, Context.BIND_AUTO_CREATE);
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding a connection that is not registered throws IllegalArgumentException, hence the
        // null check and the reset afterwards.
        if (searchServiceConnection != null) {
            unbindService(searchServiceConnection);
            searchServiceConnection = null;
        }
    }


    @Override
    public final void onPair(Object first, Object second) {
        // Do nothing
    }
    
    
    @Override
    public final void onQuad(Object first, Object second, Object third, Object fourth) {
        // Only the fourth argument travels, as the message's obj; the other three are dropped.
        Message.obtain(handler, 4098, fourth).sendToTarget();
    }
    
    
    @Override
    public final void onFlagged(boolean flag, Object first, Object second) {
        // Unchecked cast; flag and first are ignored.
        foundBackups = (List<String>) second;
        Message.obtain(handler, 4100).sendToTarget();
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first BACK press returns false (not consumed); repeats and every other key
        // return true. super is never called, so the default key handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        } else {
            return true;
        }
    }
}
