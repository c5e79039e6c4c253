package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.ui.ScrollerView.ScrollerViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Help opens on the page asked for, and a tab tap slides to its page. */
@RunWith(RobolectricTestRunner.class)
public class BackupHelpActivityTest {

    @Test
    public void tabTapShowsItsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackupHelpActivity.class);
        intent.putExtra("extra_tab_id", 1);
        BackupHelpActivity activity = Robolectric.buildActivity(BackupHelpActivity.class, intent).setup().get();
        ScrollerViewGroup pages = (ScrollerViewGroup) activity.findViewById(R.id.scrollerPageView);
        assertEquals(2, pages.getScreenCount());
        assertEquals(1, pages.getCurrentScreen());

        // The tab strip's first row holds the titles: "problems" is the first.
        FrameLayout tabFrame = (FrameLayout) activity.findViewById(R.id.tabbar_frame);
        ViewGroup tabRow = (ViewGroup) ((ViewGroup) tabFrame.getChildAt(0)).getChildAt(0);
        tabRow.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, pages.getCurrentScreen());
    }
}
