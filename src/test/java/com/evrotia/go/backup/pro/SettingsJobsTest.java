/*
 * Tests that reach the settings screen the way a user does: build the main screen, click its
 * settings button, pick a row from the popup menu, then drive each preference through tap. Each
 * test then checks saved preference values, started intents, dialogs, toasts, and how the screens
 * react to media and logout broadcasts. idle runs one second of main-looper time so posted work
 * and dialogs settle before each check. tearDown deletes the second storage root and resets the
 * record manager singleton, so storage and records left by one test do not reach the next.
 */
package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseRecorder;
import com.evrotia.go.backup.pro.net.version.VersionInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Settings, opened from the main screen's menu: each preference does its job. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** Main screen → menu → this row, then the screen the menu started. */
    public static <T extends Activity> T openFromMenu(int row, Class<T> screen) {
        // Set before the main screen is built, because that screen shows the no-storage dialog
        // when storage is unmounted (see the tests at the end).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Lets work posted while the main screen starts run before its settings button is clicked.
        idle();
        main.findViewById(R.id.setting).performClick();
        // The settings button opens a popup window, not a new activity, so the menu is read from
        // the application's latest popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) menu.getContentView();
        // Clicks the row the way the list would, with a view built by the adapter for that
        // position; the row number serves as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Pops the intent the menu started; the assertion fails here if the row opens a different
        // screen than asked for.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        controller.pause().stop(); // hidden behind the screen it opened
        // The new screen is built from the same intent, so it sees whatever extras the menu put on
        // it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    public static BackupSettingActivity openSettings() {
        // Row 0 of the main screen's menu is the settings screen.
        return openFromMenu(0, BackupSettingActivity.class);
    }

    public static void idle() {
        // Runs tasks posted with delays up to one second of looper time; anything posted with a
        // longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the preference of this key as the list would. */
    public static void tap(BackupSettingActivity activity, int keyId) {
        // Preferences are found by their key string, taken from the given string resource.
        Preference target = activity.findPreference(activity.getString(keyId));
        PreferenceScreen screen = activity.getPreferenceScreen();
        ListAdapter rows = screen.getRootAdapter();
        // Compares each row of the root adapter by identity, so only the exact preference object
        // is clicked; a key with no visible row clicks nothing, yet the method still idles.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == target) {
                // PreferenceScreen's item-click handler uses only the position, so null parent and
                // view are enough to dispatch the click to that preference.
                screen.onItemClick(null, null, i, i);
            }
        }
        idle();
    }

    /** The second storage root the build names in SECONDARY_STORAGE: made present or taken away. */
    public static String secondRoot(boolean present) {
        // If SECONDARY_STORAGE is not set, getenv returns null and the File constructor throws
        // NullPointerException.
        File root = new File(System.getenv("SECONDARY_STORAGE"));
        if (present) {
            root.mkdirs();
        } else {
            com.evrotia.go.backup.pro.appwidget.FileUtils.deleteFile(root.getAbsolutePath());
        }
        // Returned with a trailing separator, the same form the backup-path preference stores;
        // backupPathChooserSavesTheSecondRoot compares against it.
        return root.getAbsolutePath() + File.separator;
    }

    @After
    public void tearDown() {
        // Removes the folder even when the test never created it, so the next test's path chooser
        // starts with the device's storage only.
        secondRoot(false);
        // The record manager is reached through getInstance and shared by all tests in the run, so
        // its state is reset after each one.
        com.evrotia.go.backup.pro.model.BackupRecordManager.getInstance().resetInitialized();
    }

    @Test
    public void backupPathChooserSavesTheSecondRoot() {
        // Created before the settings screen opens, so the path chooser can list it.
        String second = secondRoot(true);
        BackupSettingActivity settings = openSettings();
        tap(settings, R.string.key_setting_backup_path);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter roots = dialog.getListView().getAdapter();
        assertEquals(2, roots.getCount()); // the device's storage, then the second root
        // The device's storage is preselected before any choice is made.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(1);
        // The choice is saved only when the positive button is pressed, not when the row is
        // clicked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(second, PreferenceHelper.getString(settings, "key_backup_sd_path", null));
        // The backup root is the chosen root plus "GOBackup": for a second root "/x/sd2/" this is
        // "/x/sd2/GOBackup/".
        assertEquals(second + "GOBackup" + File.separator,
                com.evrotia.go.backup.pro.appwidget.FileUtils.getRootPath(settings)); // backups go there now
    }

    @Test
    public void recordCountChoiceIsSaved() {
        BackupSettingActivity settings = openSettings();
        tap(settings, R.string.key_adjust_max);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        shadowOf(dialog).clickOnItem(3); // "10"
        assertEquals(10, PurchaseHelper.getMaxRecordCount(settings));
        // Picking a row closes the dialog at once, with no confirm button.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void scanAllAndRootIntroductionOpenTheirScreens() {
        BackupSettingActivity settings = openSettings();
        // getNextStartedActivity consumes each intent, so the second check below sees only the
        // screen started by the second tap.
        tap(settings, R.string.key_scan_all_backups);
        assertEquals(ScanAllBackupsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(settings, R.string.key_root_introduction);
        assertEquals(RootIntroductionActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanKeepsTheFoundRecordsWithoutAnAllBackupFolder() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Leaves one app backup under AllBackup/NewBackup of the backup root.
        RecordsJobsTest.backUpApp(app);
        // The record folder only on a second storage root, as from another phone; none under the backup root.
        File all = new File(com.evrotia.go.backup.pro.appwidget.FileUtils.getRootPath(app) + "AllBackup");
        File copy = new File(secondRoot(true), "old_phone/GOBackup/AllBackup/notes_backup");
        copy.mkdirs();
        // Copies each file of that backup into the second root; listFiles returns null, and the
        // loop throws, if the backup wrote no NewBackup folder.
        for (File file : new File(all, "NewBackup").listFiles()) {
            com.evrotia.go.backup.pro.appwidget.FileUtils.copyFile(file.getAbsolutePath(), new File(copy, file.getName()).getAbsolutePath());
        }
        // Deleting the original leaves the copy on the second root as the only backup the scan can
        // find.
        com.evrotia.go.backup.pro.appwidget.FileUtils.deleteFile(all.getAbsolutePath());
        // Clears the records held in memory, so any record counted later has to come from the
        // scan.
        RecordsJobsTest.forgetRecords();
        // Binds the search service so the scan screen can reach it inside the test.
        JobTestSupport.bindService(com.evrotia.go.backup.pro.searchbackups.SearchRecordService.class);
        BackupSettingActivity settings = openSettings();
        tap(settings, R.string.key_scan_all_backups);
        final ScanAllBackupsActivity scan = JobTestSupport.next(settings, ScanAllBackupsActivity.class);
        // Waits until the scan screen finishes on its own.
        RecordsJobsTest.idleUntil(() -> scan.isFinishing());
        RecordsJobsTest.forgetRecords(); // a restart reads the records back from the store
        com.evrotia.go.backup.pro.model.BackupRecordManager.getInstance().initialize(app);
        // Exactly one record: the copy found on the second root.
        assertEquals(1, com.evrotia.go.backup.pro.model.BackupRecordManager.getInstance().getRecentRecords().size());
    }

    @Test
    public void contactOptionsAreStored() {
        BackupSettingActivity settings = openSettings();
        // Each tap toggles its checkbox once.
        tap(settings, R.string.key_only_backup_contacts_which_has_number);
        tap(settings, R.string.key_merge_duplicate_contacts);
        tap(settings, R.string.key_contact_change_push);
        tap(settings, R.string.key_backup_contacts_avatar);
        // Each default is the opposite of the expected value, so an assertion passes only if the
        // value was actually stored: the first option is now on, the other three are off.
        assertTrue(PreferenceHelper.getBoolean(settings, "only_backup_contact_has_number", false));
        assertFalse(PreferenceHelper.getBoolean(settings, "discard_duplicate_contacts", true));
        assertFalse(PreferenceHelper.getBoolean(settings, "key_contact_change_push", true));
        assertFalse(PreferenceHelper.getBoolean(settings, "backup_contacts_photo", true));
        // The checkbox on screen agrees with the stored value.
        assertTrue(((CheckBoxPreference) settings.findPreference(
                settings.getString(R.string.key_only_backup_contacts_which_has_number))).isChecked());
    }

    @Test
    public void paidItemsAskUnpaidUsersToBuyAndPaidOnesToConfirm() {
        BackupSettingActivity settings = openSettings();
        // With no purchase recorded, this paid item starts the purchase screen instead of its own
        // feature.
        tap(settings, R.string.key_cloud_service_account_manager);
        Intent purchase = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.evrotia.go.backup.pro.ui.PayUpdateHelpActivity", purchase.getComponent().getClassName());
        // The request-source extra tells which item asked for the purchase; 0 is the fallback,
        // used when the extra is absent.
        assertEquals(20, purchase.getIntExtra("extra_purchase_request_source", 0));
        tap(settings, R.string.key_auto_back_up_install_app); // auto-backup of new installs is paid too
        assertEquals(25, shadowOf(settings).getNextStartedActivity().getIntExtra("extra_purchase_request_source", 0));
        // The paid option stays off while unpaid.
        assertFalse(PreferenceHelper.getBoolean(settings, "auto_backup_new_install", false));

        // Once the purchase is recorded, the next paid item opens its confirm dialog instead of
        // the purchase screen.
        new PurchaseRecorder(settings).setPurchased(true);
        tap(settings, R.string.key_delete_cloud_backup);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertEquals(settings.getString(R.string.msg_delete_cloud_backup), shadowOf(confirm).getMessage().toString());
    }

    @Test
    public void versionTapAndUpdateNotices() {
        BackupSettingActivity settings = openSettings();
        tap(settings, R.string.key_version_info); // no update server set: the check reports it
        // A second idle gives the failed check's toast more time to appear.
        idle();
        assertEquals(settings.getString(R.string.update_check_failed), ShadowToast.getTextOfLatestToast());

        VersionInfo info = new VersionInfo();
        info.versionName = "9.9";
        // A forced update makes the dialog offer only to update or exit.
        info.force = true;
        // Limited to the app's own package, so the broadcast reaches the app's receivers.
        settings.sendBroadcast(new Intent("com.evrotia.go.backup.action.force_update")
                .setPackage(settings.getPackageName()).putExtra("extra_version_info", info));
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.update_new_version_title, "9.9"), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Exit"
        idle();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void sdCardBroadcastsResetAndRestoreTheBackupPath() {
        BackupSettingActivity settings = openSettings();
        // The storage state changes before the broadcast, so anything that reads it while handling
        // the broadcast sees the card gone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        settings.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
        idle();
        // The path is cleared to an empty string rather than removed, so the null default is not
        // what comes back.
        assertEquals("", PreferenceHelper.getString(settings, "key_backup_sd_path", null));
        assertEquals(settings.getString(R.string.msg_no_sd),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        settings.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        idle();
        // On mount, the path goes back to the first storage path the app lists.
        assertEquals(com.evrotia.go.backup.pro.appwidget.FileUtils.getStoragePaths()[0],
                PreferenceHelper.getString(settings, "key_backup_sd_path", null));
    }

    @Test
    public void logoutBroadcastClosesSettings() {
        BackupSettingActivity settings = openSettings();
        // The app's logout action; both the settings screen and the main screen close on it.
        settings.sendBroadcast(new Intent("com.evrotia.go.backup.logout"));
        idle();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void mainScreenHearsTheCardAndTheLogoutToo() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
        idle();
        assertEquals(main.getString(R.string.msg_no_sd),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        main.sendBroadcast(new Intent("com.evrotia.go.backup.logout"));
        idle();
        assertTrue(main.isFinishing());
    }

    /** The card taken out while the main screen was in the background: back in front, it says so. */
    @Test
    public void mainScreenBackFromTheBackgroundTellsTheCardIsGone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The card goes away while the screen is stopped and no broadcast is sent, so the dialog
        // can only come from the check made when the screen returns.
        controller.pause().stop();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        controller.restart().resume();
        idle();
        assertEquals(controller.get().getString(R.string.msg_no_sd),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
