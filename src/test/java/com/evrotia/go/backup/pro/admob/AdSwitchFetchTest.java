package com.evrotia.go.backup.pro.admob;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.evrotia.standin.adconfig.LocalAdConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The scheduled ad-switch fetch fills the switch provider from the (stand-in) ad-config server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdSwitchFetchTest {

    private static int bannerSwitch(Application app) {
        Cursor c = app.getContentResolver().query(
                Uri.parse("content://com.evrotia.go.backup.pro.admob.GOBackupProvider/switches_info"),
                new String[] { "switch_state" }, "p_id=? and pos_id=?", new String[] { "6", "1" }, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    @Test
    public void scheduledFetchTurnsTheBannerSwitchOn() throws Exception {
        LocalAdConfigServer server = new LocalAdConfigServer();
        try {
            server.setSwitch(6, 1, true);
            System.setProperty("adconfig.host", server.getHost());
            Application app = RuntimeEnvironment.getApplication();
            assertEquals(0, bannerSwitch(app));

            AdmobUploadScheduler.getInstance(app);
            app.sendBroadcast(new Intent("com.sytadex.go.launcherex.gowidget.flashlight.statistics.action_admob_upload"));
            long end = System.currentTimeMillis() + 10000;
            while (bannerSwitch(app) != 1 && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals(1, server.getRequestCount());
            assertEquals(1, bannerSwitch(app));
        } finally {
            server.stop();
        }
    }
}
