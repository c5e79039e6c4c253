package com.evrotia.go.backup.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;


import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.ui.ScrollerView.ScrollerViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start command of the README: launches the manifest's launcher activity, walks to the main
 * screen and on through its menu, and writes a PNG of every screen it opens under
 * target/screens/. Not part of the normal test run (see the pom).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensTour {

    @Test
    public void tour() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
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
        for (int i = 0; i < names.length; i++) {
            if (names[i] == null) {
                continue;
            }
            main.findViewById(R.id.setting).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView list = (ListView) menu.getContentView();
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Intent next = shadowOf(main).getNextStartedActivity();
            Activity screen = open(next);
            idle(500);
            shoot(screen, names[i]);
        }

        // The main screen's tiles, each opening its screen.
        Activity summary = tile(main, main.findViewById(R.id.new_backup_btn), "07_new_backup");
        if (summary != null) {
            tile(summary, summary.findViewById(R.id.backup_btn), "07b_choose_backup_content");
        }
        tile(main, main.findViewById(R.id.restore_btn), "08_backup_manager");
        tile(main, main.findViewById(R.id.local_scheduled_btn), "09_schedules");
        tile(main, main.findViewById(R.id.pro_button), "10_pay");
        tile(main, main.findViewById(R.id.entrance_gotoolsapp), "10b_tools_recommendation");
        pages.setCurrentScreen(1);
        tile(main, main.findViewById(R.id.new_web_backup_btn), "11_new_cloud_backup");
        tile(main, main.findViewById(R.id.restore_web_btn), "12_cloud_manager");
    }

    /** Clicks a view of a screen and shoots the screen it opens, if it opens one. */
    private static Activity tile(Activity main, View tile, String name) throws Exception {
        if (tile == null || !tile.isShown()) {
            System.out.println("tour: " + name + " is not shown");
            return null;
        }
        tile.performClick();
        idle(500);
        dismissDialogs();
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            System.out.println("tour: " + name + " opened no screen");
            return null;
        }
        System.out.println("tour: " + name + " = " + next.getComponent().getShortClassName());
        Activity screen = open(next);
        idle(1000);
        shoot(screen, name);
        return screen;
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
