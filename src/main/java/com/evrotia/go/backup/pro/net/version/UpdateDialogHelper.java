package com.evrotia.go.backup.pro.net.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.GoBackupApplication;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

/**
 * 版本更新
 * <p>
 * Asks the update server for the newest release and tells the open screens through the
 * new_update / force_update / show_update_tip broadcasts, which their update receivers turn into
 * the dialogs below. The server's address is a setting ("key_update_server_url"); with none set
 * no check is made.
 */
public final class UpdateDialogHelper {
    public static final String ACTION_NEW_UPDATE = "com.evrotia.go.backup.action.new_update";
    public static final String ACTION_FORCE_UPDATE = "com.evrotia.go.backup.action.force_update";
    public static final String ACTION_SHOW_UPDATE_TIP = "com.evrotia.go.backup.action.show_update_tip";

    /** Setting holding the update server's address. */
    public static final String KEY_UPDATE_SERVER_URL = "key_update_server_url";
    private static final String KEY_LAST_CHECK_TIME = "key_last_update_check_time";
    /** An automatic check runs at most once a day. */
    private static final long AUTO_CHECK_INTERVAL = 24L * 60 * 60 * 1000;

    private static UpdateDialogHelper instance;

    private UpdateDialogHelper() {
    }

    public static synchronized UpdateDialogHelper getInstance() {
        if (instance == null) {
            instance = new UpdateDialogHelper();
        }
        return instance;
    }

    /** The Google Play build checks for updates; the inland build does not. */
    public static boolean isGpVersion(Context context) {
        return !FileUtils.isInlandVersion(context);
    }

    /**
     * Checks in the background. An automatic check (auto true) is skipped within a day of the
     * last one and stays quiet when there is nothing new; a check the user asked for always
     * answers.
     */
    public void checkUpdate(Context context, boolean auto) {
        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        String server = prefs.getString(KEY_UPDATE_SERVER_URL, null);
        if (TextUtils.isEmpty(server)) {
            if (!auto) {
                sendUpdateTip(appContext, appContext.getString(R.string.update_check_failed));
            }
            return;
        }
        if (auto && System.currentTimeMillis() - prefs.getLong(KEY_LAST_CHECK_TIME, 0L) < AUTO_CHECK_INTERVAL) {
            return;
        }
        GoBackupApplication.runInBackground(new UpdateCheckRunnable(appContext, server, auto));
    }

    /** Records when the last check ran. */
    public static void markChecked(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(KEY_LAST_CHECK_TIME, System.currentTimeMillis()).commit();
    }

    static void sendUpdateTip(Context context, String message) {
        Intent intent = new Intent(ACTION_SHOW_UPDATE_TIP);
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_message", message);
        context.sendBroadcast(intent);
    }

    static void sendNewVersion(Context context, VersionInfo info) {
        Intent intent = new Intent(info.force ? ACTION_FORCE_UPDATE : ACTION_NEW_UPDATE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_version_info", info);
        context.sendBroadcast(intent);
    }

    public static void showNewUpdateDialog(Context context, VersionInfo info) {
        if (info == null || !canShow(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.update_new_version_title, info.versionName))
                .setMessage(info.description)
                .setPositiveButton(R.string.update_now, new UpdateNowClickListener(context, info))
                .setNegativeButton(R.string.update_later, null)
                .show();
    }

    /** The release is needed: the dialog cannot be dismissed, and declining closes the screen. */
    public static void showForceUpdateDialog(Context context, VersionInfo info) {
        if (info == null || !canShow(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.update_new_version_title, info.versionName))
                .setMessage(info.description)
                .setCancelable(false)
                .setPositiveButton(R.string.update_now, new UpdateNowClickListener(context, info))
                .setNegativeButton(R.string.update_exit, new UpdateExitClickListener((Activity) context))
                .show();
    }

    public static void showUpdateTip(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens where the release is fetched: the release's own address, or with none the app's store
     * page (the market app, else the store web page).
     */
    public static void showUpdateDialog(Context context, VersionInfo info) {
        String packageName = context.getPackageName();
        Intent intent;
        if (info != null && !TextUtils.isEmpty(info.downloadUrl)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    private static boolean canShow(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }
}
