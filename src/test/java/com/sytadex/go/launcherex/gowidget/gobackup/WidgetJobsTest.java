/*
 * Tests the home-screen widget by inflating its layout directly, as a host would, and clicking its
 * buttons. The app's services are bound, and its content providers are stood in by Rows tables or
 * CallLogWithOneCall. fastBackup prepares storage and the backup service, waits for the "no
 * backups" text, optionally broadcasts a content choice, clicks the fast-backup button and waits
 * until the text changes. waitForInfo polls because the work runs on background threads whose
 * results reach the widget through the main looper. tearDown switches premium off and clears the
 * static tables so later tests start without them.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.JobTestSupport;
import com.evrotia.go.backup.pro.JobTestSupport.Rows;
import com.evrotia.go.backup.pro.MainActivity;
import com.evrotia.go.backup.pro.StartupPageActivity;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.appwidget.WidgetDilogActivity;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.BackupService;
import com.evrotia.go.backup.pro.ui.ScrollerView.ScrollerViewGroup;
import com.go.gl.view.GLLayoutInflater;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The home-screen widgets as a launcher host shows them, and the app's side that serves them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WidgetJobsTest {

    /** The device's call log: one call. */
    public static final class CallLogWithOneCall extends JobTestSupport.Rows {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the columns the query asked for, in the same order.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                // The number column gets "5550100" and every other column the long 1400000000000L:
                // for the projection {number, date, type} the row is {"5550100", 1400000000000L,
                // 1400000000000L}.
                row[c] = CallLog.Calls.NUMBER.equals(projection[c]) ? "5550100" : (Object) 1400000000000L;
            }
            cursor.addRow(row);
            return cursor;
        }
    }

    /** The host inflates the widget layout, whose root is GoWidget. */
    private static GoWidget inflateWidget(Application app) {
        // Throws ClassCastException if the layout's root is not a GoWidget.
        return (GoWidget) LayoutInflater.from(app).inflate(R.layout.widget, null);
    }

    /** Lets the app's background threads answer until the widget text is not empty. */
    private static String waitForInfo(GoWidget widget, String notThis) throws InterruptedException {
        // At most 200 rounds with a 50 ms sleep, about ten seconds; after that it returns the
        // current text, even if empty, so the caller's assertion shows what was there.
        for (int i = 0; i < 200; i++) {
            // Runs what background threads posted to the main looper, which is how the widget's
            // text gets updated.
            ShadowLooper.idleMainLooper();
            String text = widget.backupInfoText.getText().toString();
            // notThis lets a caller wait past a known text: "" waits for any text, the no-backups
            // message waits for the text that follows it.
            if (text.length() > 0 && !text.equals(notThis)) {
                return text;
            }
            Thread.sleep(50);
        }
        return widget.backupInfoText.getText().toString();
    }

    /** The widget as a host places it, with the dialog's choice (none: the default one), runs a fast backup. */
    private static GoWidget fastBackup(Application app, String... choice) throws InterruptedException {
        JobTestSupport.forgetSingletons(BackupRecordManager.class); // kept from earlier tests
        JobTestSupport.mountStorage();
        JobTestSupport.bindService(BackupService.class);
        GoWidget widget = inflateWidget(app);
        String none = app.getString(R.string.msg_no_backups);
        // A new widget starts from no backups, because the record manager was reset above.
        assertEquals(none, waitForInfo(widget, ""));
        if (choice.length > 0) {
            // Sent before the click, so the backup uses this choice instead of the default one.
            Intent update = new Intent("com.evrotia.APPWIDGET_UPDATE");
            update.putStringArrayListExtra("selectBackupContents", new ArrayList<String>(Arrays.asList(choice)));
            app.sendBroadcast(update);
        }
        // Delivers the choice broadcast to the widget before the button is pressed.
        ShadowLooper.idleMainLooper();
        widget.findViewById(R.id.fast_operation).performClick();
        // Returns once the text differs from the no-backups message, or after the wait runs out.
        waitForInfo(widget, none);
        return widget;
    }

    @After
    public void tearDown() {
        // Premium access is a static flag, so it is switched off again after each test.
        PurchaseHelper.setFeatureEnabled(false);
        Rows.TABLES.clear();
    }

    @Test
    public void fastBackupRunsInTheAppAndTheWidgetShowsTheRecordTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CallLogWithOneCall.class, CallLog.AUTHORITY);
        GoWidget widget = fastBackup(app, "call_log");
        String done = widget.backupInfoText.getText().toString();

        assertTrue(done, done.startsWith(app.getString(R.string.last_backup_time)));
        boolean progressCame = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // A progress broadcast was sent at least once during the backup.
            progressCame |= "com.evrotia.GET_PROGRESS".equals(sent.getAction());
        }
        assertTrue(progressCame);
        assertEquals(View.VISIBLE, widget.fastOperationButton.getVisibility());
        // A widget placed later asks the app for the last backup time and shows the same record.
        assertEquals(done, waitForInfo(inflateWidget(app), ""));
    }

    @Test
    public void fastBackupLeavesOutThePremiumKindsOfAnUnpaidUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One sms row given as column and value pairs in a table named "sms", which the Rows
        // provider below serves.
        Rows.add("sms", "thread_id", 1, "address", "5550100", "date", 1400000000000L, "type", 1, "body", "hi", "read", 1);
        Robolectric.setupContentProvider(Rows.class, "sms");
        Robolectric.setupContentProvider(CallLogWithOneCall.class, CallLog.AUTHORITY);
        String done = fastBackup(app, "sms", "call_log").backupInfoText.getText().toString();

        assertTrue(done, done.startsWith(app.getString(R.string.last_backup_time)));
        // list() returns null when the folder is missing; the message then reads "null" and both
        // checks fail.
        String files = Arrays.toString(new File(FileUtils.getRootPath(app) + "AllBackup/NewBackup").list());
        assertTrue(files, files.contains("CallLog.encrypt"));
        // An unpaid user's backup holds the call log but leaves out messages.
        assertFalse(files, files.contains("sms.encrypt"));
    }

    @Test
    public void fastBackupOfTheDefaultChoiceOnAPhoneWithoutMmsBacksUpWhatThereIs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PurchaseHelper.setFeatureEnabled(true); // premium access: MMS stays in the choice
        Robolectric.setupContentProvider(CallLogWithOneCall.class, CallLog.AUTHORITY);
        // No choice is broadcast, so the default one is used, and no MMS provider is registered.
        String done = fastBackup(app).backupInfoText.getText().toString();
        assertTrue(done, done.startsWith(app.getString(R.string.last_backup_time)));
    }

    @Test
    public void cloudButtonOpensTheAppOnItsCloudPage() {
        Application app = RuntimeEnvironment.getApplication();
        inflateWidget(app).findViewById(R.id.netbackup).performClick();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(StartupPageActivity.class.getName(), start.getComponent().getClassName());
        StartupPageActivity startup = Robolectric.buildActivity(StartupPageActivity.class, start).setup().get();
        // Gives the startup page its delay before it opens the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = JobTestSupport.next(startup, MainActivity.class);
        // Screen 1 of the main screen's pager is the cloud page.
        assertEquals(1, ((ScrollerViewGroup) main.findViewById(R.id.scrollerPageView)).getCurrentScreen());
    }

    @Test
    public void allBackupOpensDialogWhoseChoiceLightsTheWidgetIcons() {
        Application app = RuntimeEnvironment.getApplication();
        GoWidget widget = inflateWidget(app);
        widget.findViewById(R.id.allbackup).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetDilogActivity.class.getName(), started.getComponent().getClassName());

        // Building the dialog activity shows its alert dialog, which becomes the latest one.
        Robolectric.buildActivity(WidgetDilogActivity.class, started).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(dialog.getListView(), 1, 1); // untick messages
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's choice reaches the widget through the main looper.
        ShadowLooper.idleMainLooper();

        // Three kinds stay ticked, with contacts among them.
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
        // Type 0 passed in the bundle selects a style that the host builds as a GoWidget3D.
        Object widget = Main3DActivity.create3DWidget(app, new GLLayoutInflater(app), bundle);
        assertTrue(widget instanceof GoWidget3D);
    }
}
