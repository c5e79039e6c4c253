/*
 * Mirrors WebView load progress in BoxBrowserActivity's progressBar, hiding the bar at 100 and
 * showing it again for any lower value.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Box.com支持WebView的类.
 */
final class ProgressChromeClient extends WebChromeClient {
    /**
     * WEBVIEW页面
     */
    final BoxBrowserActivity activity;

    /**
     * 构造函数.
     * @param activity WEBVIEW页面
     */
    ProgressChromeClient(final BoxBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            // setVisibility is called only when the bar is hidden, so later steps just update the
            // value; super runs last in both branches.
            if (activity.progressBar.getVisibility() == View.GONE) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
            activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
