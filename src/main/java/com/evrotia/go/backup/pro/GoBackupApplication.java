package com.evrotia.go.backup.pro;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.evrotia.go.backup.pro.admob.AdmobUploadScheduler;
import com.evrotia.go.backup.pro.payment.getjar.GetjarHelper;

/**
 * 应用程序
 * <p>
 * Holds the process-wide state the screens share: one worker thread for background jobs, the
 * billing helpers set up at start, and whether the main screen should ask for a cloud provider.
 */
public class GoBackupApplication extends Application {
    private static HandlerThread workerThread = null;
    private static Handler workerHandler = null;

    /** Set by BillingSetupRunnable once billing is attached. */
    public GetjarHelper getjarHelper = null;

    /** Whether the main screen should offer the cloud provider dialog on its next resume. */
    private boolean promptCloudProvider = false;

    @Override
    public void onCreate() {
        super.onCreate();
        runInBackground(new BillingSetupRunnable(this));
        // First ad-switch check 5 s after start, then every 8 hours.
        AdmobUploadScheduler.getInstance(this).start();
    }

    /**
     * Runs the job on the shared worker thread; jobs run one after another in the order given.
     */
    public static synchronized void runInBackground(Runnable runnable) {
        if (workerHandler == null) {
            workerThread = new HandlerThread("GoBackupWorker");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
        workerHandler.post(runnable);
    }

    public boolean shouldPromptCloudProvider() {
        return promptCloudProvider;
    }

    public void setPromptCloudProvider(boolean prompt) {
        promptCloudProvider = prompt;
    }

    /* The objects the cloud overview hands to the one-item screen: the item, its cloud backup group, the
       image folder item, the cloud backup database and its cached file. */
    private Object selectedItem;
    private Object selectedGroup;
    private Object selectedFileItem;
    private Object backupDatabase;
    private java.io.File cachedDatabaseFile;

    public void setSelectedItem(Object item) {
        selectedItem = item;
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedGroup(Object group) {
        selectedGroup = group;
    }

    public Object getSelectedGroup() {
        return selectedGroup;
    }

    public void setSelectedFileItem(Object fileItem) {
        selectedFileItem = fileItem;
    }

    public Object getSelectedFileItem() {
        return selectedFileItem;
    }

    public void setBackupDatabase(Object database) {
        backupDatabase = database;
    }

    public Object getBackupDatabase() {
        return backupDatabase;
    }

    public void setCachedDatabaseFile(java.io.File file) {
        cachedDatabaseFile = file;
    }

    public java.io.File getCachedDatabaseFile() {
        return cachedDatabaseFile;
    }

    /* Counts of the data on the device, set by the cloud overview's list so other screens need not recount. */
    private int localContactsCount;
    private int localMmsCount;
    private int localSmsCount;
    private int localCallLogCount;
    private int localCalendarCount;
    private int localBookmarkCount;

    public void setContactsCount(int count) {
        localContactsCount = count;
    }

    public int getLocalContactsCount() {
        return localContactsCount;
    }

    public void setMmsCount(int count) {
        localMmsCount = count;
    }

    public int getLocalMmsCount() {
        return localMmsCount;
    }

    public void setSmsCount(int count) {
        localSmsCount = count;
    }

    public int getLocalSmsCount() {
        return localSmsCount;
    }

    public void setCallLogCount(int count) {
        localCallLogCount = count;
    }

    public int getLocalCallLogCount() {
        return localCallLogCount;
    }

    public void setCalendarCount(int count) {
        localCalendarCount = count;
    }

    public int getLocalCalendarCount() {
        return localCalendarCount;
    }

    public void setBookmarkCount(int count) {
        localBookmarkCount = count;
    }

    public int getLocalBookmarkCount() {
        return localBookmarkCount;
    }
}
