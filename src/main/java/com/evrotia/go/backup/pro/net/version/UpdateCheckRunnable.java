/*
 * Checks the update server for a newer release. It builds a GET URL carrying the package name,
 * version code, version name and language, reads the UTF-8 body and parses it as JSON into a
 * `VersionInfo`. It then records that a check happened. A higher server version code triggers the
 * new-version notice; otherwise a "latest version" tip is shown only for a manual check. Any
 * failure is logged, and only a manual check shows a failure tip; the connection is always
 * disconnected.
 */
package com.evrotia.go.backup.pro.net.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.evrotia.go.backup.ex.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 版本检测执行体
 * <p>
 * GETs &lt;server&gt;?package=..&vercode=..&vername=..&lang=.. and reads the JSON release
 * description the server answers with (see VersionInfo.fromJson).
 */
final class UpdateCheckRunnable implements Runnable {
    final Context context;
    final String server;
    /**
     * True for background checks, which stay silent unless a newer version exists.
     */
    final boolean auto;

    UpdateCheckRunnable(Context context, String server, boolean auto) {
        this.context = context;
        this.server = server;
        this.auto = auto;
    }

    @Override
    public final void run() {
        HttpURLConnection conn = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            StringBuilder url = new StringBuilder(server);
            // Joins with '&' when the server URL already carries a query string, so the added
            // parameters do not start a second '?'.
            url.append(server.indexOf('?') < 0 ? '?' : '&');
            url.append("package=").append(URLEncoder.encode(context.getPackageName(), "UTF-8"));
            url.append("&vercode=").append(pi.versionCode);
            // `String.valueOf` turns a null version name into "null" instead of passing null to
            // the encoder.
            url.append("&vername=").append(URLEncoder.encode(String.valueOf(pi.versionName), "UTF-8"));
            url.append("&lang=").append(Locale.getDefault().getLanguage());
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);
            // A non-200 answer is thrown so the shared catch treats it like any other failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("update server answered " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            VersionInfo info = VersionInfo.fromJson(new JSONObject(out.toString("UTF-8")));
            // Reached only after a successful parse, so failed checks are not recorded as checked.
            UpdateDialogHelper.markChecked(context);
            // Only a strictly greater code counts as new; an equal code gets the "latest version"
            // tip.
            if (info.versionCode > pi.versionCode) {
                UpdateDialogHelper.sendNewVersion(context, info);
            } else if (!auto) {
                UpdateDialogHelper.sendUpdateTip(context, context.getString(R.string.update_latest_version));
            }
        } catch (Exception e) {
            Log.d("GoBackup", "update check failed: " + e);
            if (!auto) {
                UpdateDialogHelper.sendUpdateTip(context, context.getString(R.string.update_check_failed));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
