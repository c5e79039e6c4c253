/*
 * Checks that tapping the version row on the About screen, opened as menu row 3, asks the update
 * server and shows a new-version dialog titled with the release it names. A local HttpServer on a
 * free port answers /version with fixed JSON. The update-server URL preference is pointed at it
 * before the tap.
 */
package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.net.version.UpdateDialogHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

/** About (menu row 3): a tap on the version asks the update server and shows the newer release it names. */
@RunWith(RobolectricTestRunner.class)
public class BackupAboutActivityTest {
    private HttpServer server;

    /**
     * Stops the server with no delay, even when the test fails.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void versionTapShowsNewRelease() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress then reports for the
        // preference URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = "{\"versioncode\":99,\"versionname\":\"9.9\",\"description\":\"Faster backups\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();

        BackupAboutActivity activity = SettingsJobsTest.openFromMenu(3, BackupAboutActivity.class);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(UpdateDialogHelper.KEY_UPDATE_SERVER_URL,
                        "http://127.0.0.1:" + server.getAddress().getPort() + "/version").commit();

        // Keeps the latest dialog from before the tap, so the wait below can tell a new dialog
        // from an old one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        PreferenceScreen screen = activity.getPreferenceScreen();
        Preference version = activity.findPreference(activity.getString(R.string.key_version_info));
        ListAdapter rows = screen.getRootAdapter();
        // Finds the version preference by identity in the root adapter. Calling onItemClick at its
        // position is how a user tap reaches the preference.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == version) {
                screen.onItemClick(null, null, i, i);
            }
        }

        AlertDialog dialog = before;
        // Up to 100 rounds of 50 ms sleep and 50 ms looper time, about 5 s, for the request to
        // return on another thread and post the dialog.
        for (int i = 0; i < 100 && dialog == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The title carries the versionname from the reply, 9.9.
        assertEquals(activity.getString(R.string.update_new_version_title, "9.9"),
                shadowOf(dialog).getTitle().toString());
    }
}
