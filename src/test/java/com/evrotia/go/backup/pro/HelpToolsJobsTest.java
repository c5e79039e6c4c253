/*
 * Tests three paths from the main screen under Robolectric: the help screen's tab strip switching
 * pages, the freeze tutorial reporting a tap on its spotlight back to the main screen, and the
 * tools screen launching an installed tool or opening a web store page for one that is missing.
 * SettingsJobsTest supplies openFromMenu and idle; idle runs after each step that changes screens
 * so posted work is done before the next check.
 */
package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.ui.ScrollerView.ScrollerViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/** Help (menu), the spotlight tutorial and the tools recommendation, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpToolsJobsTest {

    @Test
    public void helpFromMenuChangesPageOnTabTap() {
        BackupHelpActivity help = SettingsJobsTest.openFromMenu(1, BackupHelpActivity.class);
        ScrollerViewGroup pages = (ScrollerViewGroup) help.findViewById(R.id.scrollerPageView);
        // The help screen has two pages and opens on the first.
        assertEquals(2, pages.getScreenCount());
        assertEquals(0, pages.getCurrentScreen());
        // The tab strip's first row holds the titles: "notes" is the second.
        FrameLayout tabFrame = (FrameLayout) help.findViewById(R.id.tabbar_frame);
        // The tab titles sit in the first child of the frame's first child.
        ViewGroup tabRow = (ViewGroup) ((ViewGroup) tabFrame.getChildAt(0)).getChildAt(0);
        tabRow.getChildAt(2).performClick(); // a divider stands between the two
        SettingsJobsTest.idle();
        assertEquals(1, pages.getCurrentScreen());
    }

    @Test
    public void freezeTutorialSpotlightTapReturnsToFreezing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsJobsTest.idle();
        // Shows the tools tab, which the main screen otherwise keeps for rooted devices.
        main.showAppToolsTab(); // as on a rooted device
        SettingsJobsTest.idle();
        main.scrollerView.setCurrentScreen(2); // the tools page, where the freeze tile is
        SettingsJobsTest.idle();
        main.openFreezeApps(); // first time: the tutorial over the freeze tile
        // The tutorial is started for a result, so its answer can be handed back to the main
        // screen below.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TutorialActivity.class.getName(), started.intent.getComponent().getClassName());
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, started.intent).setup().get();

        Rect spot = started.intent.getParcelableExtra("key_spotlight_rect");
        View overlay = tutorial.findViewById(android.R.id.content);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the centre of the spotlight rectangle passed to the tutorial, at the
        // same time, make one tap inside it.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, spot.exactCenterX(), spot.exactCenterY(), 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, spot.exactCenterX(), spot.exactCenterY(), 0));
        assertTrue(tutorial.isFinishing());
        // The tutorial closes and reports the spotlight tap in its result extras.
        assertTrue(shadowOf(tutorial).getResultIntent().getBooleanExtra("key_spotlight_click", false));

        // Robolectric does not deliver results between activities, so the tutorial's code and
        // intent are passed back by hand.
        shadowOf(main).receiveResult(started.intent, shadowOf(tutorial).getResultCode(), shadowOf(tutorial).getResultIntent());
        // After the result comes back, the main screen records that the freeze tutorial has been
        // shown.
        assertTrue(PreferenceHelper.getBoolean(main, "has_shown_freeze_app_tutorial", false));
        assertEquals(RootIntroductionActivity.class.getName(), // no root on this device
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toolsOpenInstalledToolOrItsStorePage() {
        // A made-up activity class under the task manager's package; registering it with a
        // MAIN/LAUNCHER filter makes that tool look installed and launchable.
        ComponentName taskManager = new ComponentName("com.sytadex.go.launcherex.gowidget.taskmanagerex", "org.example.Main");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        packages.addActivityIfNotPresent(taskManager);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(taskManager, launcher);

        main.findViewById(R.id.entrance_gotoolsapp).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        RecommendGoToolsActivity tools = Robolectric.buildActivity(RecommendGoToolsActivity.class, next).setup().get();
        tools.findViewById(R.id.frame_taskmanager).performClick();
        // An installed tool is launched directly through its launcher activity.
        assertEquals(taskManager, shadowOf(tools).getNextStartedActivity().getComponent());
        tools.findViewById(R.id.frame_powermaster).performClick(); // not installed, no market app
        // The expected web store page names the missing tool's package and carries a referrer
        // query.
        assertEquals("https://play.google.com/store/apps/details?id=com.sytadex.go.launcherex.gowidget.gopowermaster"
                + "&referrer=utm_source%3DGoBackupPresent%26utm_medium%3DHyperlink%26utm_campaign%3DGoBackup",
                shadowOf(tools).getNextStartedActivity().getDataString());
    }
}
