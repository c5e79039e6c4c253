package com.sytadex.go.launcherex.gowidget.gobackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.WidgetDilogActivity;
import com.go.gl.view.GLLayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The home-screen widgets as a launcher host shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GoWidgetTest {

    @Test
    public void allBackupOpensDialogWhoseChoiceLightsTheWidgetIcons() {
        Application app = RuntimeEnvironment.getApplication();
        GoWidget widget = (GoWidget) LayoutInflater.from(app).inflate(R.layout.widget, null);
        widget.findViewById(R.id.allbackup).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetDilogActivity.class.getName(), started.getComponent().getClassName());

        WidgetDilogActivity dialogActivity = Robolectric.buildActivity(WidgetDilogActivity.class, started).setup().get();
        AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(dialog.getListView(), 1, 1); // untick messages
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(3, widget.selectedContents.size());
        assertTrue(widget.selectedContents.contains("contact"));
        ImageView sms = (ImageView) widget.findViewById(R.id.sms);
        assertEquals(shadowOf(sms.getDrawable()).getCreatedFromResId(), R.drawable.widget_sms);
    }

    @Test
    public void hostCreatesThe3DWidgetForAListedStyle() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putInt("gowidget_type", 0);
        Object widget = Main3DActivity.create3DWidget(app, new GLLayoutInflater(app), bundle);
        assertTrue(widget instanceof GoWidget3D);
    }
}
