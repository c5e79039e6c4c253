/*
 * Builds the backup settings screen from a preference XML resource and binds the preferences it
 * finds to listener objects that take this activity. Those listeners reach the activity's fields
 * through the package-private static helpers below. onCreate picks the XML variant, wires the
 * preferences and registers the logout and media receivers; if no cloud service is current, it
 * selects one from the stored selector value. onStart registers the update receiver and refreshes
 * the selector, onResume resumes a pending cloud login, and onStop and onDestroy unregister the
 * receivers. Dialogs are cached in fields and shown through showDialogSafely, and account login
 * runs through AccountManager with this activity as its LoginCallback.
 */
package com.evrotia.go.backup.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrotia.go.account.AccountManager;
import com.evrotia.go.account.LoginCallback;
import com.evrotia.go.account.activitys.NetworkSettingActivity;
import com.evrotia.go.account.net.DeviceInfo;
import com.evrotia.go.account.model.AccountTicket;
import com.evrotia.go.account.model.AccountProfile;
import com.evrotia.go.account.model.ExtraInfo;
import com.evrotia.go.account.util.AccessTokenStore;
import com.evrotia.go.account.util.NetworkUtils;
import com.evrotia.go.account.util.SharedTokenStore;
import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.net.sync.CloudAccount;
import com.evrotia.go.backup.pro.net.sync.CloudStorage;
import com.evrotia.go.backup.pro.net.sync.SyncManager;
import com.evrotia.go.backup.pro.stat.StatPrefs;
import com.evrotia.go.backup.pro.ui.CheckBoxPreferenceAutoBackup;
import com.evrotia.go.backup.pro.ui.ExtraTextPreference;
import com.evrotia.go.backup.pro.ui.ItemPreferenceScreenMax;
import com.evrotia.go.backup.pro.ui.SingleButtonPreference;
import com.evrotia.go.backup.pro.ui.SingleChoicePreference;

import java.io.File;

public class BackupSettingActivity extends PreferenceActivity implements
        LoginCallback {

    /**
     * PreferenceHelper singleton, read for the checkbox states and the one-time no-storage warning
     * flag.
     */
    PreferenceHelper settingsPrefs;
    StatPrefs backupManager;
    /**
     * Cloud service returned by SyncManager.getCurrentService; still null after onCreate only when
     * no service is current and no selector preference exists.
     */
    CloudStorage cloudSyncClient;

    /**
     * Set true in onStop and false at the end of onStart; showDialogSafely refuses to show dialogs
     * while it is true.
     */
    private boolean stopped;

    // Account manager
    AccountManager accountManager = null;
    /**
     * Passed unchanged to every AccountManager call here (login, openBrowser,
     * startActivityWithCallback).
     */
    String  accountName = null;
    /**
     * Re-read from SharedTokenStore on each startLogin that reaches the browser step.
     */
    private String deviceId = null;
    /**
     * Application id handed to AccountManager.login, openBrowser and startActivityWithCallback.
     */
    String appId = "YOUR_APP_ID";
    /**
     * Gets the entry id in onCreate before any login, then is passed to AccountManager.login by
     * startAccountLogin.
     */
    ExtraInfo storageSettings = new ExtraInfo();
    /**
     * Read in onStart: when non-empty, missing backup records are removed from
     * BackupRecordManager.
     */
    private String updateTarget;
    /**
     * Filled once in onCreate from RootChecker; decides whether the app-data preference is
     * enabled.
     */
    private boolean rootGranted;
    /**
     * When true and a cloud client exists, onResume starts authentication behind a non-cancelable
     * progress dialog.
     */
    boolean pendingLogin = false;
    /**
     * Result of cloudSyncClient.login(null) in updateAccountPreference; its name becomes the
     * account preference summary.
     */
    CloudAccount cloudAccount = null;

    /* Cache */
    private Preference upgradePreference;
    private ItemPreferenceScreenMax adjustMaxPreference;
    private Preference scanAllPreference;
    private Preference backupPathPreference;
    private SingleButtonPreference accountManagerPreference;

    private CheckBoxPreference contactNumberPreference;
    private CheckBoxPreference mergeDuplicatePreference;
    private CheckBoxPreference contactPushPreference;    
    private CheckBoxPreference avatarPreference;

    private Preference rootIntroPreference;
    private CheckBoxPreference appDataPreference;

    private Preference userCenterPreference;
    private Preference versionInfoPreference;
    private Preference softRatePreference;
    private Preference copyrightPreference;

    // Dialogs
    Dialog attentionDialog;
    Dialog pathDialog;
    Dialog logoutDialog;
    Dialog deleteCloudDialog;
    ProgressDialog progressDialog;

    /**
     * Rebuilt on every showSelectPathDialog call so it lists the storage paths present at that
     * moment.
     */
    SdPathAdapter pathAdapter;

    // cloud service view
    SingleChoicePreference cloudServicePreference;

    /**
     * Click goes through LoginGatedClickListener.
     */
    ItemPreferenceScreenMax deleteCloudPreference;

    private CheckBoxPreferenceAutoBackup autoBackupPreference;

    /**
     * Receives messages with code 4102 whose obj is a message string built by
     * checkBackupPathChanged; set to null in onDestroy.
     */
    Handler messageHandler = new SettingsMessageHandler(this);

    /**
     * Show progress bar
     * 
     * @param messageId
     * @param cancelable
     */
    final void showProgressDialog(final int messageId, boolean cancelable) {
        // Created only on the first call, so the cancelable flag of that call sticks; later calls
        // only change the message text.
        if (progressDialog == null) {
            progressDialog = BaseActivity.createProgressDialog(this, cancelable);
        }
        progressDialog.setMessage(getString(messageId));

        // Routed through showDialogSafely, so nothing appears while the activity is stopped or
        // finishing.
        showDialogSafely(progressDialog);
    }

    /**
     * Dismiss a dialog if it is showing
     */
    public static void dismissDialog(final Dialog dialog) {
        // Null-safe and a no-op when the dialog is not on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Compare the saved backup path with the current storage state and
     * tell the user when the path was reset or changed.
     */
    static void checkBackupPathChanged(final BackupSettingActivity activity) {
        // Compares the stored path with the storage root available now: no root warns once and
        // clears the stored value; a difference from an empty stored value posts a reset tip; a
        // difference from a non-empty value posts a change tip; equal paths post nothing.
        String savedPath = FileUtils.getBackupPath(activity);
        String currentPath = FileUtils.getBackupRootPath(activity);
        if (currentPath == null) {
            // The flag is turned off right after posting, so the no-storage message is sent at
            // most once until something else turns the flag back on.
            if (activity.settingsPrefs.shouldNotifyNoSd(activity)) {
                Message.obtain(activity.messageHandler, 4102, activity.getString(R.string.msg_no_sd)).sendToTarget();
                activity.settingsPrefs.setNotifyNoSd(activity, false);
            }
            // Clearing the stored path means the next call with storage present takes the
            // empty-path reset branch.
            PreferenceHelper.getInstance().putString(activity, "key_backup_sd_path", "");
        } else if (!TextUtils.equals(savedPath, currentPath)) {
            if (TextUtils.isEmpty(savedPath)) {
                if (FileUtils.isInternalStorage(currentPath)) {
                    Message.obtain(activity.messageHandler, 4102,
                            activity.getString(R.string.msg_reset_backup_path_tips,
                            activity.getString(R.string.msg_internal_storage))).sendToTarget();
                } else {
                    Message.obtain(activity.messageHandler, 4102,
                            activity.getString(R.string.msg_reset_backup_path_tips,
                            activity.getString(R.string.msg_external_storage))).sendToTarget();
                }
                // Storing the current root makes the next call see equal paths and stay silent.
                PreferenceHelper.getInstance().putString(activity, "key_backup_sd_path", currentPath);
            } else {
                // Argument order follows the stored path: an internal stored path yields
                // (internal, external), anything else yields (external, internal).
                if (FileUtils.isInternalStorage(savedPath)) {
                    Message.obtain(activity.messageHandler, 4102,
                            activity.getString(R.string.msg_backup_path_change_tips,
                            activity.getString(R.string.msg_internal_storage),
                            activity.getString(R.string.msg_external_storage))).sendToTarget();
                } else {
                    Message.obtain(activity.messageHandler, 4102,
                            activity.getString(R.string.msg_backup_path_change_tips,
                            activity.getString(R.string.msg_external_storage),
                            activity.getString(R.string.msg_internal_storage))).sendToTarget();
                }
                PreferenceHelper.getInstance().putString(activity, "key_backup_sd_path", currentPath);
            }
        }
    }

    private void showToast(final String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Get record count index from PurchaseHelper
     * @param context
     * @return
     */
    static int getRecordCountIndex(final Context context) {
        // Finds the position of the purchased maximum in recordCountItems; for example, entries 5,
        // 10, 20 and a maximum of 10 return 1. Returns -1 when nothing matches, which
        // setSingleChoiceItems treats as no checked item.
        int count = PurchaseHelper.getMaxRecordCount(context);
        String[] numbers = context.getResources().getStringArray(
                R.array.recordCountItems);
        for (int i = 0; i < numbers.length; i++) {
            // Each entry must parse as an integer, or NumberFormatException is thrown.
            if (Integer.parseInt(numbers[i]) == count) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Get cloud service name for a specified index
     * @param index
     * @return
     */
    CharSequence getCloudServiceName(final int index) {
        String[] cloudServices = getResources().getStringArray(
                R.array.cloud_service);
        // The index is 1-based: index 1 returns cloudServices[0], while 0, negatives and values
        // past the array length return an empty name.
        if (index > 0 && index <= cloudServices.length) {
            return cloudServices[index - 1];
        }
        return "";
    }

    /**
     * Get current index of cloud service settings.
     * @return
     */
    final int getSelectedCloudServiceIndex() {
        if (cloudServicePreference != null) {
            // Throws NumberFormatException if the selector value is null or not numeric.
            return Integer.parseInt(cloudServicePreference.getValue());
        } else {
            return -1;
        }
    }

    /**
     * update backup path summary when current paths changed.
     */
    final void updateBackupPathSummary() {
        if (backupPathPreference == null) {
            return;
        }

        // Three cases: no paths gives a disabled item with the no-storage summary; one path shows
        // its backup directory and stays disabled because there is nothing to choose; two or more
        // show a prompt, the current storage type as extra text, and enable clicking.
        String[] paths = FileUtils.getStoragePaths();
        boolean pathsAvailable = paths != null && paths.length != 0;
        if (!pathsAvailable) {
            String summary = getString(R.string.entry_summary_select_path_no_sd,
                    getString(R.string.msg_internal_storage),
                    getString(R.string.msg_external_storage));
            backupPathPreference.setSummary(summary);
            ((ExtraTextPreference) backupPathPreference).setExtraText(null);
            // The cast above requires the XML to declare this key as an ExtraTextPreference; the
            // isEnabled checks only avoid redundant setEnabled calls.
            if (backupPathPreference.isEnabled()) {
                backupPathPreference.setEnabled(false);
            }
        } else {
            if (paths.length == 1) {
                // show path only
                File dir = BackupRecordManager.getBackupDir(paths[0]);
                backupPathPreference
                        .setSummary(dir.getAbsolutePath());
                ((ExtraTextPreference) backupPathPreference).setExtraText(null);
                if (backupPathPreference.isEnabled()) {
                    backupPathPreference.setEnabled(false);
                }
            } else {
                // show prompt message
                String summary = getString(
                        R.string.entry_summary_select_path_both,
                        getString(R.string.msg_internal_storage),
                        getString(R.string.msg_external_storage));
                backupPathPreference.setSummary(summary);
                // show current storage type
                String appDir = FileUtils.getBackupPath(this);
                // Any path not reported as internal is labelled external storage.
                if (FileUtils.isInternalStorage(appDir)) {
                    appDir = getString(R.string.entry_summary_select_path_internal_storage);
                } else {
                    appDir = getString(R.string.entry_summary_select_path_external_storage);
                }
                ((ExtraTextPreference) backupPathPreference).setExtraText(appDir);
                // enable click on it
                if (!backupPathPreference.isEnabled()) {
                    backupPathPreference.setEnabled(true);
                }
            }
        }
    }

    private void showDialogSafely(final Dialog dialog) {
        if (null == dialog) {
            return;
        }
        
        // stopped covers the time between onStop and onStart, isFinishing skips a closing window,
        // and isShowing prevents a second show of the same dialog.
        if (!stopped && !isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Show or update the attention dialog with the given message.
     */
    static void showAttentionDialog(final BackupSettingActivity activity, final String message) {
        // Built once with the first message; later calls only replace the message on the cached
        // AlertDialog.
        if (activity.attentionDialog == null) {
            activity.attentionDialog = new AlertDialog.Builder(activity).setTitle(R.string.attention).setMessage(message)
                    .setPositiveButton(R.string.ok, new DismissListener(activity)).create();
        } else {
            ((AlertDialog) activity.attentionDialog).setMessage(message);
        }
        if (!activity.attentionDialog.isShowing()) {
            activity.showDialogSafely(activity.attentionDialog);
        }
    }
        
	private void startLogin() {
	    // Without a network it only opens NetworkSettingActivity with the locale tag under "lang";
	    // no login is attempted, so the user must try again.
	    if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            String mLanguage = DeviceInfo.getLocaleTag();
            Intent mIntent = new Intent(this, NetworkSettingActivity.class);
            mIntent.putExtra("lang", mLanguage);
            startActivity(mIntent);
	    } else {	    	
	        // openBrowser receives this activity as its callback together with the refreshed
	        // device id.
	        deviceId = SharedTokenStore.getToken(this);
	        accountManager.openBrowser(accountName, appId, deviceId, this);
        }
    }
	
    final void updateAccountPreference(int selection) {
        // Update account state
        if (accountManagerPreference != null) {
            // An authenticated client has its account fetched and shown; if login returns null the
            // preference keeps its previous text. An unauthenticated or missing client shows the
            // click-to-login title and hides the button.
            if (cloudSyncClient != null && cloudSyncClient.isAuthenticated()) {
                cloudAccount = cloudSyncClient.login(null);
                if (cloudAccount != null) {
                    String title = getString(R.string.cloud_service_account,
                            getCloudServiceName(selection));
                    accountManagerPreference.setTitle(title);
                    accountManagerPreference.setSummary(cloudAccount.getName());
                    accountManagerPreference.setButtonVisible(true);
                }
            } else {
                String title = getString(R.string.click_to_login,
                        getCloudServiceName(selection));
                accountManagerPreference.setTitle(title);
                accountManagerPreference.setSummary(null);
                accountManagerPreference.setButtonVisible(false);
            }
        }
    }

    void refreshCloudServiceSelector() {
        if (cloudServicePreference != null) {
            if (cloudSyncClient != null) {
                // Writing the client's state into the selector keeps it matched to the active
                // service; getSelectedCloudServiceIndex parses it back as the 1-based name index.
                cloudServicePreference.setValue(String
                        .valueOf(cloudSyncClient.getState()));
            }
            // Without a client the selector's existing value decides the name, and an out-of-range
            // value gives an empty name in the title.
            CharSequence cloudServiceName = getCloudServiceName(getSelectedCloudServiceIndex());
            String title = getString(R.string.preference_text_format,
                    cloudServiceName);
            cloudServicePreference.setText(title);
        }
    }	

    /**
     * Let the user pick the maximum number of kept records.
     */
    static void showRecordCountDialog(final BackupSettingActivity activity) {
        // Preselects the current maximum through getRecordCountIndex; the dialog is left through a
        // choice or the button labelled cancel, which is set as the positive button.
        PathChooserAdapter adapter = new PathChooserAdapter(activity, activity,
                activity.getResources().getStringArray(R.array.recordCountItems));
        Dialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.title_select_max_record_count)
                .setSingleChoiceItems(adapter, getRecordCountIndex(activity), new RecordCountChooseListener(activity))
                .setPositiveButton(R.string.cancel, new CloseDialogListener(activity)).create();
        // Both calls are needed: the first blocks the back key, the second blocks outside touches.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    static void startScanAllBackups(final BackupSettingActivity activity) {
        activity.startActivity(new Intent(activity, ScanAllBackupsActivity.class));
    }

    /**
     * Let the user choose between the available storage paths.
     */
    static void showSelectPathDialog(final BackupSettingActivity activity) {
        String[] paths = FileUtils.getStoragePaths();
        // pathDialog is replaced on every call instead of being cached, because the path list can
        // change between calls.
        activity.pathAdapter = new SdPathAdapter(activity, paths);
        activity.pathDialog = new AlertDialog.Builder(activity).setTitle(R.string.msg_setting_select_path_title)
                .setSingleChoiceItems(activity.pathAdapter, activity.pathAdapter.getSelectedIndex(),
                        new SdPathSelectListener(activity))
                .setNegativeButton(R.string.cancel, new CancelDialogListener(activity))
                .setPositiveButton(R.string.ok, new SdPathConfirmListener(activity))
                .create();
        activity.showDialogSafely(activity.pathDialog);
    }

    static void startAccountLogin(final BackupSettingActivity activity) {
        // A complete stored session is answered at once (code 200) with no callback.
        if (activity.accountManager.login(activity.accountName, activity.appId,
                activity.storageSettings, activity).code == 200) {
            // startLogin runs here only for code 200; onSuccess is the other route into
            // startLogin.
            activity.startLogin();
        }
    }

    static void showLogoutDialog(final BackupSettingActivity activity) {
        // Built on first use and reused afterwards.
        if (activity.logoutDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.alert_dialog_title);
            builder.setMessage(R.string.title_logout_from_cloud_service);
            builder.setPositiveButton(R.string.sure, new CloudSyncCancelListener(activity));
            builder.setNegativeButton(R.string.cancel, new DismissDialogListener(activity));
            activity.logoutDialog = builder.create();
        }
        activity.showDialogSafely(activity.logoutDialog);
    }

    static void showDeleteCloudBackupDialog(final BackupSettingActivity activity) {
        // Built on first use and reused; the positive button hands the work to
        // DeleteCloudConfirmListener.
        if (activity.deleteCloudDialog == null) {
            activity.deleteCloudDialog = new AlertDialog.Builder(activity).setTitle(R.string.attention)
                    .setMessage(R.string.msg_delete_cloud_backup)
                    .setPositiveButton(R.string.sure, new DeleteCloudConfirmListener(activity))
                    .setNegativeButton(R.string.cancel, new NoOpDialogListener(activity)).create();
        }
        activity.showDialogSafely(activity.deleteCloudDialog);
    }

    static void refreshAccountPreference(final BackupSettingActivity activity) {
        // Requires cloudServicePreference to be set, since its value is parsed as the service
        // index.
        activity.updateAccountPreference(Integer.parseInt(activity.cloudServicePreference.getValue()));
    }

    static void deleteCloudBackup(final BackupSettingActivity activity) {
        // The wait dialog is not cancelable. CloudDeleteCallback receives the outcome of deleting
        // the service's root path, which covers the whole remote backup folder.
        activity.showProgressDialog(R.string.msg_wait, false);
        if (activity.cloudSyncClient != null) {
            String remotePath = activity.cloudSyncClient.getRootPath();
            activity.cloudSyncClient.delete(remotePath, new CloudDeleteCallback(activity));
        }
    }
	
    @Override
    public final String getToken() {
        // Returns the access token from the stored profile.
        String oInfo = AccessTokenStore.loadAccessToken(this);
        // The stored string is parsed into an AccountProfile, and its access token is returned.
        AccountProfile profile = new AccountProfile(oInfo);
        String oAuthToken = profile.getAccessToken();
        return oAuthToken;
    }

    @Override
    public final void onError(final int errorCode) {
        // Maps account error codes to toasts. The group of six codes below additionally clears the
        // stored ticket and access token, then restarts the account activity with request value
        // 1006.
        switch(errorCode) {
        case -1000:
            showToast(getString(R.string.go_account_existed_error));
            break;
        case -1001:
            showToast(getString(R.string.go_account_password_error));
            break;
        case -1002:
        case -1:
        case -2001:
        case -4001:
        case -2003:
        case -4002:
            showToast(getString(R.string.go_account_json_parse_error));

            //clear SharedStore Token
            AccountTicket errorHandler = new AccountTicket(SharedTokenStore.getToken(this));
            // The ticket is cleared only when one is stored.
            if(!(TextUtils.isEmpty(errorHandler.getTicket()))){
                errorHandler.clear(this);
            }

            //clear accessToken 
            if (!TextUtils.isEmpty(AccessTokenStore.loadAccessToken(this))) {
                AccessTokenStore.deleteAccessToken(this);
            }

            // A fresh ExtraInfo with the same entry id as storageSettings.
            ExtraInfo extraInfo = new ExtraInfo();
            extraInfo.setLauncherId(FileUtils.getEntryId(this));
            accountManager.startActivityWithCallback(accountName, appId, 1006, extraInfo, this);

            break;
        case -1004:
            showToast(getString(R.string.go_account_existed_error));
            break;
        case -1005:
            showToast(getString(R.string.go_account_accountMail_notSet_error));
            break;
        case -2002:
            showToast(getString(R.string.go_account_permission_fail_error));
            break;
        case -2004:
            showToast(getString(R.string.go_account_notPermission_error));
            break;
        case 4003:
            showToast(getString(R.string.go_account_server_error));
            break;
         // Every code not listed above, including other negative values, gets the generic error
         // toast.
         default:
            showToast(getString(R.string.go_account_another_error));
        }
    }

    @Override
    public final void onSuccess(AccountProfile user) {
        // Saved before startLogin so that getToken can read the profile back from
        // AccessTokenStore.
        AccessTokenStore.saveAccessToken(this, user);
        startLogin();
    }
    

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get preference value
        settingsPrefs = PreferenceHelper.getInstance();
        backupManager = StatPrefs.getInstance();

        // The current service may be null here; the end of onCreate selects one once the selector
        // preference is known.
        SyncManager syncManager = SyncManager.getInstance();
        cloudSyncClient = syncManager.getCurrentService();

        // Check root permission
        rootGranted = RootChecker.isRooted();

        // Register receivers
        registerReceiver(logoutReceiver, new IntentFilter(
                "com.evrotia.go.backup.logout"));
        // The receivers are field initializers, so they already exist here; both media and logout
        // receivers stay registered until onDestroy.
        BroadcastReceiver mediaStateReceiver = mediaReceiver;
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media intents carry a file: URI, and a filter without a data scheme would not match
        // them.
        mediaFilter.addDataScheme("file");
        registerReceiver(mediaStateReceiver, mediaFilter);

        // Set before any login so that startAccountLogin passes the entry id.
        storageSettings.setLauncherId(FileUtils.getEntryId(this));
        accountManager = AccountManager.getInstance(this);
        // Each lookup below is null-checked, so a key missing from the loaded XML variant just
        // skips its wiring.
        if (FileUtils.isInlandVersion(this)) {
            addPreferencesFromResource(R.xml.go_backup_setting_preference_inland);
        } else {
            addPreferencesFromResource(R.xml.go_backup_setting_preference);
        }
        upgradePreference = findPreference(getString(R.string.key_upgrade_permium_edition));
        if (upgradePreference != null) {
            // Set initialize state
            boolean isPremium = PurchaseHelper.isPurchased(this);
            if (isPremium) {
                upgradePreference.setEnabled(false);
            } else {
                // Add callback
                upgradePreference.setOnPreferenceClickListener(new PayUpdateHelpClickListener(this));
            }
        }

        adjustMaxPreference = (ItemPreferenceScreenMax) findPreference(getString(R.string.key_adjust_max));
        if (adjustMaxPreference != null) {
            adjustMaxPreference
                    .setOnPreferenceClickListener(new ExecuteSettingClickListener(this));
        }

        scanAllPreference = findPreference(getString(R.string.key_scan_all_backups));
        if (scanAllPreference != null) {
            scanAllPreference
                    .setOnPreferenceClickListener(new ScanAllBackupsClickListener(this));
        }

        // Disabled when no storage path exists; nothing in this class enables it again.
        if (scanAllPreference != null) {
            String[] paths = FileUtils.getStoragePaths();
            boolean pathsAvailable = paths != null && paths.length != 0;
            if (!pathsAvailable && scanAllPreference.isEnabled()) {
                scanAllPreference.setEnabled(false);
            }
        }

        backupPathPreference = findPreference(getString(R.string.key_setting_backup_path));
        if (backupPathPreference != null) {
            backupPathPreference
                    .setOnPreferenceClickListener(new PreferenceActionClickListener(this));
        }
        // Runs after the lookup; returns early if the path preference is absent.
        updateBackupPathSummary();

        contactNumberPreference = (CheckBoxPreference) findPreference(getString(R.string.key_only_backup_contacts_which_has_number));
        if (contactNumberPreference != null) {
            // The defaults differ: only-with-number and auto backup default to false, and the
            // other contact options default to true.
            contactNumberPreference.setChecked(settingsPrefs.getBoolean(this,
                    "only_backup_contact_has_number", false));
            contactNumberPreference.setOnPreferenceChangeListener(new ContactsBackupChangeListener(this));
        }

        mergeDuplicatePreference = (CheckBoxPreference) findPreference(getString(R.string.key_merge_duplicate_contacts));
        if (mergeDuplicatePreference != null) {
            mergeDuplicatePreference.setChecked(settingsPrefs.getBoolean(this,
                    "discard_duplicate_contacts", true));
            mergeDuplicatePreference.setOnPreferenceChangeListener(new DiscardDuplicateContactsListener(this));
        }

        contactPushPreference = (CheckBoxPreference) findPreference(getString(R.string.key_contact_change_push));
        if (contactPushPreference != null) {
            contactPushPreference.setChecked(settingsPrefs.getBoolean(this,
                    "key_contact_change_push", true));
            contactPushPreference.setOnPreferenceChangeListener(new ContactChangePushListener(this));
        }

        avatarPreference = (CheckBoxPreference) findPreference(getString(R.string.key_backup_contacts_avatar));
        if (avatarPreference != null) {
            avatarPreference.setChecked(settingsPrefs.getBoolean(this,
                    "backup_contacts_photo", true));
            avatarPreference.setOnPreferenceChangeListener(new BackupContactsPhotoListener(this));
        }

        rootIntroPreference = findPreference(getString(R.string.key_root_introduction));
        if (rootIntroPreference != null) {
            rootIntroPreference.setOnPreferenceClickListener(new RootIntroductionClickListener(this));
        }

        appDataPreference = (CheckBoxPreference) findPreference(getString(R.string.key_backup_restore_app_data));
        if (appDataPreference != null) {
            // Without root the stored checked state is not loaded and the item is disabled with a
            // not-root summary, but its change listener is still attached.
            if (!rootGranted) {
                appDataPreference.setEnabled(false);
                appDataPreference.setSummary(R.string.entry_summary_not_root);
            } else {
                appDataPreference.setEnabled(true);
                appDataPreference.setChecked(settingsPrefs.getBoolean(this,
                        "should_backup_restore_app_data", true));
            }
            appDataPreference.setOnPreferenceChangeListener(new BackupAppDataChangeListener(this));
        }

        userCenterPreference = findPreference(getString(R.string.key_user_center));
        if (userCenterPreference != null) {
            userCenterPreference
                    .setOnPreferenceClickListener(new UserCenterClickListener(this));
        }

        versionInfoPreference = findPreference(getString(R.string.key_version_info));
        if (versionInfoPreference != null) {
            versionInfoPreference
                    .setOnPreferenceClickListener(new UpdateCheckClickListener(this));
        }

        softRatePreference = findPreference(getString(R.string.key_soft_rate));
        if (softRatePreference != null) {
            softRatePreference
                    .setOnPreferenceClickListener(new SoftRateClickListener(this));
        }

        copyrightPreference = findPreference(getString(R.string.key_copyright_info));
        if (copyrightPreference != null) {
            copyrightPreference
                    .setOnPreferenceClickListener(new CopyrightClickListener(this));
        }

        cloudServicePreference = (SingleChoicePreference) findPreference(getString(R.string.key_cloud_service_selector));
        if (cloudServicePreference != null) {
            // Refreshed before its listeners are attached, so the initial value is set without
            // triggering SyncChoiceChangeListener.
            refreshCloudServiceSelector();

            cloudServicePreference
                    .setOnPreferenceClickListener(new CloudServiceClickListener(this));
            cloudServicePreference
                    .setOnPreferenceChangeListener(new SyncChoiceChangeListener(this));
        }

        // acount manager preference screen
        accountManagerPreference = (SingleButtonPreference) findPreference(getString(R.string.key_cloud_service_account_manager));
        if (accountManagerPreference != null) {
            if (cloudServicePreference != null) {
                // Uses the selector value as the 1-based service index for the account title.
                int selection = Integer.parseInt(cloudServicePreference.getValue());
                updateAccountPreference(selection);
            }
            accountManagerPreference
                    .setOnPreferenceClickListener(new CloudSyncClickListener(this));
            accountManagerPreference
                    .setOnButtonClickListener(new ActionButtonClickListener(this));
        }

        deleteCloudPreference = (ItemPreferenceScreenMax) findPreference(getString(R.string.key_delete_cloud_backup));
        if (deleteCloudPreference != null) {
            deleteCloudPreference
                    .setOnPreferenceClickListener(new LoginGatedClickListener(this));
        }

        autoBackupPreference = (CheckBoxPreferenceAutoBackup) findPreference(getString(R.string.key_auto_back_up_install_app));
        if (autoBackupPreference != null) {
            autoBackupPreference.setChecked(settingsPrefs.getBoolean(this, "auto_backup_new_install", false));
            autoBackupPreference.setOnPreferenceChangeListener(new AutoBackupChangeListener(this));
        }

        // This runs after updateAccountPreference, so with no current service the account item was
        // already set up from a null client and shows the click-to-login prompt.
        if (cloudSyncClient == null && cloudServicePreference != null) {
            int state = Integer.parseInt(cloudServicePreference.getValue());
            cloudSyncClient = syncManager.selectService(this, state);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver logoutReceiver = new SettingsLogoutReceiver(this);

    private BroadcastReceiver mediaReceiver = new SdCardStateReceiver(this);
 
    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(logoutReceiver);
        unregisterReceiver(mediaReceiver);
        // Nulled after both receivers are unregistered.
        messageHandler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Update the premium button availability
        if (upgradePreference != null) {
            boolean isPremium = PurchaseHelper.isPurchased(this);
            if (isPremium) {
                upgradePreference.setEnabled(false);
            }
        }

        // pendingLogin is not reset here, so each resume repeats authentication while it stays
        // true.
        if (cloudSyncClient != null && pendingLogin) {
            showProgressDialog(R.string.tip_loging_in, false);
            cloudSyncClient.authenticate(this, new CloudBackupCallback(this));
        }
    }

    /**
     * Receives update notifications
     */
    private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every onStart and unregistered on every onStop, keeping the two calls
        // paired.
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("com.evrotia.go.backup.action.new_update");
        updateFilter.addAction("com.evrotia.go.backup.action.force_update");
        updateFilter.addAction("com.evrotia.go.backup.action.show_update_tip");
        registerReceiver(updateReceiver, updateFilter);

        if (!TextUtils.isEmpty(updateTarget)) {
            BackupRecordManager.getInstance().removeMissingAll();
        }
        // Refresh cloud service selector
        refreshCloudServiceSelector();

        // Cleared last, after the selector refresh.
        stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The catch keeps onStop from failing if unregistering throws.
        try {
            unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From here until the next onStart, showDialogSafely suppresses every dialog.
        stopped = true;
    }
}
