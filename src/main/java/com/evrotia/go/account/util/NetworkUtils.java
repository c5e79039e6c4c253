/*
 * Reports whether any network is connected. checkNetworkAndToast builds on isNetworkConnected,
 * also shows the given tip when there is none, and returns the same answer.
 */
package com.evrotia.go.account.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public final class NetworkUtils {
    /**
     * Check the network connection of the ConnectivityManager
     * @param context used to handle other Operation
     * @return true exist network, false not network
     */
    public static boolean isNetworkConnected(final Context context) {
        boolean mNetworkConnected = false;
        final ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Scans every network the manager reports; a null manager or a null list leaves the
            // result false.
            final NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // Only the CONNECTED state counts, and the first match ends the scan.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        mNetworkConnected = true;
                        break;
                    }
                }
            }
        }
        return mNetworkConnected;
    }

    public static boolean checkNetworkAndToast(final Context context , final String tips) {
        boolean isNetworkConnected = true;
        if (!isNetworkConnected(context)) {
            // Toast.show needs a thread with a Looper, normally the main thread, so call this from
            // there.
            Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
            isNetworkConnected = false;
        }
        return isNetworkConnected;
    }
}
