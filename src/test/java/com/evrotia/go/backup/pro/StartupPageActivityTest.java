/*
 * Checks that the app's launcher entry is StartupPageActivity and that, after its delay, that page
 * starts the main screen, passes on the extra put on the launch intent and finishes itself.
 */
package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The launcher page opens the main screen and hands on the widget's extras. */
@RunWith(RobolectricTestRunner.class)
public class StartupPageActivityTest {

    @Test
    public void launcherOpensMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the launcher activity declared in the manifest.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartupPageActivity.class.getName(), launch.getComponent().getClassName());
        launch.putExtra("backuptype", "netBackup");

        ActivityController<StartupPageActivity> controller =
                Robolectric.buildActivity(StartupPageActivity.class, launch).setup();
        // Three seconds of looper time, so a delayed start to the main screen runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("netBackup", next.getStringExtra("backuptype"));
        assertTrue(controller.get().isFinishing());
    }
}
