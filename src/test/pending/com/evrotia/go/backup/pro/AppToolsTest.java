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
import com.evrotia.go.backup.pro.model.BackupRecordManager;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app tools: freezing apps through the root shell, clearing app caches, the root page. */
@RunWith(RobolectricTestRunner.class)
public class AppToolsTest {
    private Application app;
    private File work;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        work = Files.createTempDirectory("h6tools").toFile();
    }

    private File installUserApp(String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.dataDir = new File(work, pkg).getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return new File(app.getPackageManager().getApplicationInfo(pkg, 0).dataDir);
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
        file.setExecutable(true);
    }

    /** Runs main-thread work until the condition holds or 10 s pass. */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Test
    public void freezingTwoCheckedAppsDisablesExactlyThoseThroughTheRootShell() throws Exception {
        // "su" is this machine's shell, with a pm that logs what it is asked to do.
        File log = new File(work, "pm.log");
        write(new File(work, "bin/pm"), "#!/bin/sh\necho \"$@\" >> " + log + "\necho \"Package $2 new state: disabled\"\n");
        write(new File(work, "su"), "#!/bin/sh\nPATH=" + work + "/bin:$PATH\nexport PATH\nexec sh\n");
        System.setProperty("gobackup.su", new File(work, "su").getAbsolutePath());
        new PurchaseRecorder(app).setPurchased(true);
        installUserApp("org.example.alpha");
        installUserApp("org.example.beta");
        installUserApp("org.example.gamma");
        BackupRecordManager.getInstance().loadPackagesAsync(app);
        waitFor(() -> BackupRecordManager.getInstance().createAppEntry(app, "org.example.gamma") != null);

        Intent intent = new Intent(app, FreezeAppActivity.class).putExtra("extra_action", 4097);
        final FreezeAppActivity activity = Robolectric.buildActivity(FreezeAppActivity.class, intent).setup().get();
        waitFor(() -> activity.adapter.getCount() == 3
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        ListView list = (ListView) activity.findViewById(R.id.app_list);
        for (int i = 0; i < 3; i++) {
            String pkg = ((com.evrotia.go.backup.pro.data.AppInfo) activity.adapter.getItem(i)).packageName;
            if (!pkg.endsWith("beta")) {
                list.performItemClick(null, i, i);
            }
        }
        activity.findViewById(R.id.action_btn).performClick();
        waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath())).split("\n").length == 2);
        String commands = new String(Files.readAllBytes(log.toPath()));
        assertTrue(commands.contains("disable org.example.alpha\n"));
        assertTrue(commands.contains("disable org.example.gamma\n"));
        assertFalse(commands.contains("beta"));
    }

    @Test
    public void cacheScreenListsAppCachesAndClearsThem() throws Exception {
        File cached = new File(installUserApp("org.example.cached"), "cache/thumbs/a.bin");
        write(cached, "0123456789");
        installUserApp("org.example.clean");
        final ClearDataActivity activity = Robolectric.buildActivity(ClearDataActivity.class).setup().get();
        waitFor(() -> find(activity, "org.example.cached") != null);
        assertNull(find(activity, "org.example.clean"));
        assertEquals(10L, find(activity, "org.example.cached").cacheSize);
        ListView list = (ListView) activity.findViewById(R.id.cache_list_view);
        assertEquals(activity.records.size(), list.getAdapter().getCount());

        activity.findViewById(R.id.clear_cache).performClick();
        waitFor(() -> !cached.exists() && find(activity, "org.example.cached") == null);
    }

    private static com.evrotia.go.backup.pro.cache.CacheInfo find(ClearDataActivity activity, String pkg) {
        for (com.evrotia.go.backup.pro.cache.CacheInfo info : activity.records) {
            if (pkg.equals(info.packageName)) {
                return info;
            }
        }
        return null;
    }

    @Test
    public void rootPageAndCacheHelpOpenAndClose() {
        RootIntroductionActivity root = Robolectric.buildActivity(RootIntroductionActivity.class).setup().get();
        assertNotNull(((TextView) root.findViewById(R.id.root_state)).getText());
        root.findViewById(R.id.return_btn).performClick();
        assertTrue(root.isFinishing());

        ClearDataHelpActivity help = Robolectric.buildActivity(ClearDataHelpActivity.class).setup().get();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.clear_data_help_ok).performClick();
        assertTrue(help.isFinishing());
    }
}
