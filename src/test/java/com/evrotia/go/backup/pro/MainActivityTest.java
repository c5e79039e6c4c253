/*
 * Checks that the main screen's new-backup tile and its settings menu each start the expected
 * activity.
 */
package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The main screen's tiles and menu open their screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity startMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper's clock by one second, so work that startup delayed runs before
        // the clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void newBackupTileOpensSummary() {
        MainActivity activity = startMainScreen();
        activity.findViewById(R.id.new_backup_btn).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SummaryViewActivity.class.getName(), next.getComponent().getClassName());
        // The click must also store true under this key, and the false default makes a missing key
        // fail.
        assertTrue(PreferenceHelper.getBoolean(activity, "KEY_NEW_BACKUP_NEW_FEATURE", false));
    }

    @Test
    public void menuOpensSettings() {
        MainActivity activity = startMainScreen();
        activity.findViewById(R.id.setting).performClick();

        // Robolectric records the latest shown popup on the application's shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView list = (ListView) menu.getContentView();
        // The first row's view is built from the adapter so the click has a view to pass, and
        // position 0 must open settings.
        View firstRow = list.getAdapter().getView(0, null, list);
        list.performItemClick(firstRow, 0, 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackupSettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
