package com.evrotia.go.backup.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evrotia.go.account.net.DeviceInfo;
import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.JobTestSupport.Rows;
import com.evrotia.go.backup.pro.admob.AdSwitchCache;
import com.evrotia.go.backup.pro.admob.AdmobUploadScheduler;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseRecorder;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.model.BackupService;
import com.evrotia.go.backup.pro.model.RestoreService;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.net.sync.SyncManager;
import com.evrotia.go.backup.pro.recent.summaryentry.BatchBackupActivity;
import com.evrotia.go.backup.pro.searchbackups.SearchRecordService;
import com.evrotia.go.backup.pro.ui.ScrollerView.ScrollerViewGroup;
import com.evrotia.standin.accountserver.LocalAccountServer;
import com.evrotia.standin.adconfig.LocalAdConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The start command of the README: launches the manifest's launcher activity, walks to the main
 * screen and on through its tiles and menu as a user does (a contact, a call and an app on the
 * phone; a local backup, its record, a restore; settings' screens; a paid user's cloud sign-in; root's
 * app tools),
 * and writes a PNG of every screen it opens under target/screens/ (a step that fails prints a line).
 * Not part of the normal test run (see the pom).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensTour {

    /** What the user does on a screen. */
    interface Action {
        void run() throws Exception;
    }

    @Test
    public void tour() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        preparePhone(context);
        fetchAdSwitches((Application) context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity startup = open(launch);
        shoot(startup, "01_startup");

        idle(3000);
        Activity main = open(shadowOf(startup).getNextStartedActivity());
        idle(1000);
        dismissDialogs();
        shoot(main, "02_main_local");

        ScrollerViewGroup pages = (ScrollerViewGroup) main.findViewById(R.id.scrollerPageView);
        pages.setCurrentScreen(1);
        shoot(main, "03_main_cloud");
        pages.setCurrentScreen(0);

        String[] names = { "04_settings", "05_help", null, "06_about" };
        Activity settings = null;
        for (int i = 0; i < names.length; i++) {
            if (names[i] == null) {
                continue;
            }
            final int row = i;
            final View menuButton = main.findViewById(R.id.setting);
            Activity screen = step(names[i], null, () -> {
                menuButton.performClick();
                PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                ListView list = (ListView) menu.getContentView();
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            });
            settings = i == 0 ? screen : settings;
        }

        // The main screen's tiles, each opening its screen; the local backup, its record and a restore.
        Activity summary = tile(main.findViewById(R.id.new_backup_btn), "07_new_backup");
        if (summary != null) {
            final Activity batch = tile(summary.findViewById(R.id.backup_btn), "07b_choose_backup_content");
            if (batch != null) {
                step("07c_backup_progress", "BackupProcessActivity", () -> {
                    LocalBackupJobTest.select((BatchBackupActivity) batch, Arrays.asList(RecordType.TYPE_USER_APP,
                            RecordType.TYPE_USER_CONTACTS, RecordType.TYPE_USER_CALL_HISTORY));
                    batch.findViewById(R.id.operation_btn).performClick();
                });
                step("07d_backup_report", "ReportActivity", null);
            }
        }
        // Back on the summary screen, which the finished backup has told to reload: it lists the record.
        idle(1000);
        if (summary != null) {
            final ExpandableListView entries = (ExpandableListView) summary.findViewById(R.id.listview);
            step("07e_record_details", "SingleInfomationViewActivity", () -> {
                entries.expandGroup(0);
                entries.performItemClick(null, entries.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
            });
            JobTestSupport.bindService(RestoreService.class); // bindService reaches the last one set
            Activity restore = tile(summary.findViewById(R.id.restore_btn), "07f_choose_restore_content");
            if (restore != null) {
                step("07g_restore_progress", "RestoreProcessActivity", click(restore.findViewById(R.id.operation_btn)));
            }
        }
        Activity manager = tile(main.findViewById(R.id.restore_btn), "08_backup_manager");
        if (manager != null) {
            final ListView records = (ListView) manager.findViewById(R.id.record_list);
            step("08b_record_items", "DeleteItemRecordActivity", () -> records.getAdapter().getView(1, null, records).performClick());
        }
        Activity plans = tile(main.findViewById(R.id.local_scheduled_btn), "09_schedules");
        if (plans != null) {
            final ListView list = (ListView) plans.findViewById(R.id.plan_list);
            step("09b_edit_plan", "EditPlanActivity", () -> list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0));
        }
        tile(main.findViewById(R.id.pro_button), "10_pay");
        tile(main.findViewById(R.id.entrance_gotoolsapp), "10b_tools_recommendation");
        final MainActivity home = (MainActivity) main;
        step("10c_remove_ads", "NoAdActivity", () -> {
            // the ad stand-in loads nothing: the ad network delivers a banner, the user taps its close button
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(home.adView, "adListener"), "onAdLoaded");
            View close = home.findViewById(R.id.cancel_admobe_view);
            if (!close.isShown()) {
                throw new IllegalStateException("the banner's close button is not shown");
            }
            close.performClick();
        });

        // Settings' screens, now that there is a record to find.
        if (settings != null) {
            JobTestSupport.bindService(SearchRecordService.class);
            final Action scan = tap(settings, R.string.key_scan_all_backups);
            step("04b_scan_all_backups", "ScanAllBackupsActivity", () -> {
                // a record folder copied from another phone onto the second card, for the scan to find
                File copy = new File(System.getenv("SECONDARY_STORAGE"), "old_phone/GOBackup/AllBackup/notes_backup");
                copy.mkdirs();
                for (File file : new File(FileUtils.getRootPath(context) + "AllBackup/NewBackup").listFiles()) {
                    FileUtils.copyFile(file.getPath(), new File(copy, file.getName()).getPath());
                }
                scan.run();
            });
            step("04c_scan_result", "ScanResultActivity", null);
            step("04d_root_introduction", "RootIntroductionActivity", tap(settings, R.string.key_root_introduction));
            LocalAccountServer server = new LocalAccountServer();
            DeviceInfo.host = server.getHost();
            step("04e_sign_in", "LoginActivity", tap(settings, R.string.key_user_center));
            server.stop();
        }

        // A paid user opens the app again and signs in to a cloud provider (the stand-in keeps its files here).
        System.setProperty("cloud.stub.dir", Files.createTempDirectory("cloud").toString());
        new PurchaseRecorder(context).setPurchased(true);
        ActivityController<MainActivity> paid = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        dismissDialogs();
        ((ScrollerViewGroup) paid.get().findViewById(R.id.scrollerPageView)).setCurrentScreen(1);
        paid.get().findViewById(R.id.new_web_backup_btn).performClick();
        final AlertDialog providers = ShadowAlertDialog.getLatestAlertDialog();
        final Activity login = step("11a_cloud_sign_in", null, () -> shadowOf(providers).clickOnItem(0));
        waitFor(() -> login.isFinishing());
        paid.pause().resume();
        waitFor(() -> SyncManager.getInstance().getCurrentService().isAuthenticated());
        Activity cloud = tile(paid.get().findViewById(R.id.new_web_backup_btn), "11_new_cloud_backup");
        if (cloud != null) {
            tile(cloud.findViewById(R.id.new_cloud_batchbackup), "11b_choose_cloud_content");
        }
        tile(paid.get().findViewById(R.id.restore_web_btn), "12_cloud_manager");

        // With root (an su that gives this machine's shell) the main screen has the app tools tab.
        File su = Files.createTempDirectory("su").resolve("su").toFile();
        Files.write(su.toPath(), "#!/bin/sh\nexec sh\n".getBytes());
        su.setExecutable(true);
        System.setProperty("gobackup.su", su.getPath());
        JobTestSupport.forgetSingletons(RootChecker.class);
        final ActivityController<MainActivity> rooted = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> rooted.get().findViewById(R.id.freeze_app) != null); // root checked
        dismissDialogs();
        if (rooted.get().findViewById(R.id.freeze_app) != null) {
            ((ScrollerViewGroup) rooted.get().findViewById(R.id.scrollerPageView)).setCurrentScreen(2);
            shoot(rooted.get(), "13_main_tools");
            final Activity tutorial = tile(rooted.get().findViewById(R.id.freeze_app), "13b_freeze_tutorial");
            step("13c_freeze_apps", "FreezeAppActivity", () -> shadowOf(rooted.get()).receiveResult(
                    tutorial.getIntent(), Activity.RESULT_OK, new Intent().putExtra("key_spotlight_click", true)));
            Activity cache = tile(rooted.get().findViewById(R.id.clear_cache_entrance), "14_clear_cache");
            if (cache != null) {
                tile(cache.findViewById(R.id.clear_data_info), "14b_clear_cache_help");
            }
        } else {
            System.out.println("tour: 13_main_tools: no tools tab");
        }
        JobTestSupport.noRoot();
        FileUtils.deleteFile(System.getenv("SECONDARY_STORAGE"));
    }

    /** A phone with storage, no root, a contact, a call and one user app; the app's services bindable. */
    private static void preparePhone(Context context) throws Exception {
        JobTestSupport.mountStorage();
        JobTestSupport.noRoot();
        Rows.TABLES.clear();
        Rows.add("com.android.contacts/contacts", "_id", 1L);
        Rows.add("com.android.contacts/data", "contact_id", 1L, "mimetype", "vnd.android.cursor.item/name", "data1", "Anna Smith");
        Rows.add("com.android.contacts/data", "contact_id", 1L, "mimetype", "vnd.android.cursor.item/phone_v2",
                "data1", "+1 555 0100", "data2", 2);
        Rows.add("call_log/calls", "number", "5550100", "date", 1400000000000L, "duration", 30, "type", 1);
        Robolectric.setupContentProvider(Rows.class, "com.android.contacts");
        Robolectric.setupContentProvider(Rows.class, "call_log");
        File apk = new File(context.getCacheDir(), "notes.apk");
        Files.write(apk.toPath(), "not really an apk".getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.notes";
        info.versionName = "1.2";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        info.applicationInfo.dataDir = "/data/data/" + info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        JobTestSupport.bindService(BackupService.class);
    }

    /** The app's ad-switch schedule fetches the switches from the local stand-in server: the banner is on. */
    private static void fetchAdSwitches(Application app) {
        try {
            LocalAdConfigServer server = new LocalAdConfigServer();
            server.setSwitch(6, 1, true);
            System.setProperty("adconfig.host", server.getHost());
            ReflectionHelpers.setStaticField(AdmobUploadScheduler.class, "instance", null);
            app.onCreate(); // the app's start, now with the server set
            shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
            for (int i = 0; i < 300 && server.getRequestCount() == 0; i++) {
                settle();
            }
            for (int i = 0; i < 25; i++) {
                settle();
            }
            ReflectionHelpers.setStaticField(AdSwitchCache.class, "instance", null);
            server.stop();
        } catch (Throwable e) {
            System.out.println("tour: ad switches not fetched: " + e);
        }
    }

    private static Action click(final View view) {
        return () -> view.performClick();
    }

    /** Taps the preference of this key as the settings list would. */
    private static Action tap(final Activity settings, final int key) {
        return () -> {
            PreferenceScreen screen = ((PreferenceActivity) settings).getPreferenceScreen();
            Object target = screen.findPreference(settings.getString(key));
            ListAdapter rows = screen.getRootAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                if (rows.getItem(i) == target) {
                    screen.onItemClick(null, null, i, i);
                }
            }
        };
    }

    /** Clicks a tile (a view the program wires) and shoots the screen it opens, if it opens one. */
    private static Activity tile(View tile, String name) {
        if (tile == null || !tile.isShown()) {
            System.out.println("tour: " + name + " is not shown");
            return null;
        }
        return step(name, null, click(tile));
    }

    /**
     * Does what the user does, then opens and shoots (when named) the screen that starts: the next one,
     * or the first of this class within 30 s. A step that fails prints a line and the tour goes on.
     */
    private static Activity step(String name, String expect, Action action) {
        try {
            if (action != null) {
                while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                    // screens started by earlier steps that the tour does not follow
                }
                action.run();
            }
            idle(500);
            dismissDialogs();
            Intent next = null;
            for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null && started.getComponent() != null
                        && (expect == null || started.getComponent().getClassName().endsWith("." + expect))) {
                    next = started;
                } else if (started == null && expect == null) {
                    break;
                } else if (started == null) {
                    settle();
                }
            }
            if (next == null) {
                System.out.println("tour: " + name + " opened no screen" + (expect == null ? "" : " " + expect));
                return null;
            }
            System.out.println("tour: " + (name != null ? name : "(on the way)") + " = " + next.getComponent().getShortClassName());
            Activity screen = open(next);
            for (int i = 0; i < 50; i++) {
                settle();
            }
            if (name != null) {
                shoot(screen, name);
            }
            return screen;
        } catch (Throwable e) {
            System.out.println("tour: " + name + " failed: " + e);
            return null;
        }
    }

    /** Lets the app work until the condition holds (an error counts as not yet), 8 s at most. */
    private static void waitFor(Callable<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            try {
                if (done.call()) {
                    return;
                }
            } catch (Exception notYet) {
                // not there yet
            }
            settle();
        }
    }

    /** Lets background work and the main thread go on a little. */
    private static void settle() throws InterruptedException {
        idle(20);
        Thread.sleep(20);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Start-up dialogs (root notice, rate) would sit over the screen in their own windows. */
    private static void dismissDialogs() {
        android.app.Dialog dialog;
        while ((dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null && dialog.isShowing()) {
            dialog.dismiss();
            idle(100);
        }
    }

    private static void shoot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
