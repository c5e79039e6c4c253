/*
 * Exercises the app tools tab under Robolectric: the freeze tile with and without root, the freeze
 * list that disables checked apps through a root shell, and the cache screen that lists, clears
 * and explains app caches. Root is controlled through the gobackup.su system property, which names
 * the su executable the app runs. setUp sets it to /bin/false so root is refused, and drops
 * RootChecker's cached instance so an earlier test's shell is not reused. Fake user apps go into
 * the shadow PackageManager with data directories under a temporary work folder. waitFor polls
 * main-thread work because scans and shell commands finish on other threads.
 */
package com.evrotia.go.backup.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseRecorder;
import com.evrotia.go.backup.pro.cache.CacheInfo;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.RootChecker;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app tools tab: freezing apps through the root shell, clearing app caches, the root page. */
@RunWith(RobolectricTestRunner.class)
public class AppToolsTest {
    private Application app;
    private File work;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Per-test temporary folder holding the fake apps' data directories, the su and pm
        // scripts, and pm's log.
        work = Files.createTempDirectory("apptools").toFile();
        // An su that refuses root, unless a test points the setting at a working shell; the root
        // shell an earlier test opened is dropped.
        System.setProperty("gobackup.su", "/bin/false");
        // Clearing the static sInstance by reflection forces the next root check to open a new
        // shell using the current property value.
        Field shell = RootChecker.class.getDeclaredField("sInstance");
        shell.setAccessible(true);
        shell.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // Reuses setUp to point su at /bin/false and drop any open shell, then removes the
        // property so later test classes see it unset.
        setUp(); // no root shell left open for later tests
        System.clearProperty("gobackup.su");
    }

    /**
     * Installs a package that has only its name and a data directory path under work. The
     * directory itself is not created; it is returned so a test can put cache files in it.
     */
    private File installUserApp(String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.dataDir = new File(work, pkg).getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return new File(info.applicationInfo.dataDir);
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
        // Made executable so the same helper can write the su and pm scripts.
        file.setExecutable(true);
    }

    /** Runs main-thread work until the condition holds or 10 s pass. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 20 ms looper time plus 20 ms real sleep, at least 10 s of wall time.
        // The final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Test
    public void withoutRootTheFreezeTileOpensTheRootPage() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The progress dialog exists and has been dismissed once the start-up root check is over.
        // With su at /bin/false, that check fails.
        waitFor(() -> main.progressDialog != null && !main.progressDialog.isShowing()); // root checked
        new FreezeAppClickListener(main).onClick(null); // the tools tab's freeze tile
        Intent next = shadowOf(main).getNextStartedActivity();
        // Without root, the tile must start RootIntroductionActivity, which shows the unrooted
        // state and closes on its return button.
        assertEquals(RootIntroductionActivity.class.getName(), next.getComponent().getClassName());

        RootIntroductionActivity root = Robolectric.buildActivity(RootIntroductionActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.root_state_unrooted),
                ((TextView) root.findViewById(R.id.root_state)).getText().toString());
        root.findViewById(R.id.return_btn).performClick();
        assertTrue(root.isFinishing());
    }

    @Test
    public void freezingTwoCheckedAppsDisablesExactlyThoseAndReloadsTheList() throws Exception {
        // "su" is this machine's shell, with a pm that logs what it is asked to do.
        File log = new File(work, "pm.log");
        // The pm script appends its arguments to the log, one line per call, and prints a state
        // line in which $2 is the package after "disable".
        write(new File(work, "bin/pm"), "#!/bin/sh\necho \"$@\" >> " + log + "\necho \"Package $2 new state: disabled\"\n");
        // su puts the work bin folder first on PATH and hands over to sh, so commands the app
        // writes to the shell run the logging pm.
        write(new File(work, "su"), "#!/bin/sh\nPATH=" + work + "/bin:$PATH\nexport PATH\nexec sh\n");
        System.setProperty("gobackup.su", new File(work, "su").getAbsolutePath());
        new PurchaseRecorder(app).setPurchased(true);
        for (String name : new String[] { "alpha", "beta", "gamma" }) {
            installUserApp("org.example." + name);
        }

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the tools tab has counted the freezable apps, and the app list has loaded them
        waitFor(() -> main.freezableAppCount == 3
                && BackupRecordManager.getInstance().createAppEntry(app, "org.example.gamma") != null);
        main.findViewById(R.id.freeze_app).performClick();
        // the first time, the tutorial spotlights the tile; its tap leads on to the freeze list
        Intent tutorial = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // Feeding back the tutorial's result with key_spotlight_click set to true acts as the user
        // tapping the spotlighted tile; MainActivity then starts the freeze list.
        shadowOf(main).receiveResult(tutorial, android.app.Activity.RESULT_OK,
                new Intent().putExtra("key_spotlight_click", true));
        Intent next = shadowOf(main).getNextStartedActivity();
        final FreezeAppActivity activity = Robolectric.buildActivity(FreezeAppActivity.class, next).setup().get();
        waitFor(() -> activity.adapter.getCount() == 3
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // loaded and sorted
        // Keeps the first row's object so the test can later tell whether the adapter was refilled
        // with new objects.
        final Object firstShown = activity.adapter.getItem(0);
        ListView list = (ListView) activity.findViewById(R.id.app_list);
        // Rows are checked by tapping every position whose package is not beta, so the test does
        // not depend on the sort order.
        for (int i = 0; i < 3; i++) {
            if (!((AppInfo) activity.adapter.getItem(i)).packageName.endsWith("beta")) {
                list.performItemClick(null, i, i);
            }
        }
        activity.findViewById(R.id.action_btn).performClick();
        // Two log lines mean pm ran exactly twice, once for each checked app.
        waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath())).split("\n").length == 2);
        String commands = new String(Files.readAllBytes(log.toPath()));
        assertTrue(commands.contains("disable org.example.alpha\n"));
        assertTrue(commands.contains("disable org.example.gamma\n"));
        // beta was never checked, so no command may name it.
        assertFalse(commands.contains("beta"));
        // the list is loaded again from the package manager, with nothing checked
        waitFor(() -> activity.adapter.getCount() == 3 && activity.adapter.getItem(0) != firstShown
                && activity.adapter.getSelectedItems() == null);
    }

    @Test
    public void cacheScreenListsAppCachesClearsThemAndHasItsHelp() throws Exception {
        // A 10-byte file two levels under the app's cache directory, so the reported cache size
        // must count nested files.
        File cached = new File(installUserApp("org.example.cached"), "cache/thumbs/a.bin");
        write(cached, "0123456789");
        installUserApp("org.example.clean");
        final ClearDataActivity activity = Robolectric.buildActivity(ClearDataActivity.class).setup().get();
        waitFor(() -> find(activity, "org.example.cached") != null);
        // An app without a cache folder is left out of the list.
        assertNull(find(activity, "org.example.clean"));
        assertEquals(10L, find(activity, "org.example.cached").cacheSize);
        ListView list = (ListView) activity.findViewById(R.id.cache_list_view);
        // The list view must show exactly the screen's records.
        assertEquals(activity.records.size(), list.getAdapter().getCount());

        activity.findViewById(R.id.clear_data_info).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ClearDataHelpActivity help = Robolectric.buildActivity(ClearDataHelpActivity.class, next).setup().get();
        // The help screen's content sits in a dialog, and its OK button finishes the activity.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.clear_data_help_ok).performClick();
        assertTrue(help.isFinishing());

        activity.findViewById(R.id.clear_cache).performClick();
        // Clearing deletes the file and drops the app from the list once its cache is gone.
        waitFor(() -> !cached.exists() && find(activity, "org.example.cached") == null);
    }

    @Test
    public void leavingTheCacheScreenBeforeItsScanEndsDoesNotCrash() throws Exception {
        installUserApp("org.example.cached");
        org.robolectric.android.controller.ActivityController<ClearDataActivity> screen =
                Robolectric.buildActivity(ClearDataActivity.class);
        // Holds any exception thrown on another thread. The default handler installed below
        // catches it, and the finally block restores the previous handler.
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // The scan waits for its manager, which the test holds until the user has left.
            synchronized (org.robolectric.util.ReflectionHelpers.getField(screen.get(), "cacheManager")) {
                // The whole lifecycle runs through to destroy while this lock is held, so the scan
                // can only continue after the screen is gone.
                screen.setup().pause().stop().destroy();
            }
            // Waits up to 10 s for each thread named CacheScan, so a crash it hits after the lock
            // is released is recorded before the assert.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("CacheScan".equals(thread.getName())) {
                    thread.join(10000);
                }
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    /**
     * Linear search of the screen's records. Returns null when the package has no entry, which the
     * tests treat as "not listed".
     */
    private static CacheInfo find(ClearDataActivity activity, String pkg) {
        for (CacheInfo info : activity.records) {
            if (pkg.equals(info.packageName)) {
                return info;
            }
        }
        return null;
    }
}
