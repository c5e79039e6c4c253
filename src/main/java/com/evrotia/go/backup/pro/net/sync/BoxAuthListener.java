/*
 * Watches the Box OAuth web view for BoxBrowserActivity; only the OAUTH_CREATED event has an
 * effect, and the other callbacks do nothing.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import com.box.boxandroidlibv2.viewlisteners.OAuthWebViewListener;

/**
 * OAuthWebViewListener支持.
 */
final class BoxAuthListener extends OAuthWebViewListener {
    /**
     * 当前WEBVIEW页面
     */
    private final BoxBrowserActivity activity;

    /**
     * 构造函数.
     * @param activity WEBVIEW页面
     */
    BoxAuthListener(final BoxBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSslError(final SslErrorHandler handler, final SslError error) {
    }

    @Override
    public void onError(final int code, final String message, final String url) {

    }

    @Override
    public void onAuthFlowEvent(final com.box.a.g.c event, final com.box.a.g.e data) {
        // Stores the token type in the static BoxBrowserActivity.authCode and closes the page;
        // BoxCloudProvider.authenticate(Context, TransferCallback) reports a login failure with
        // code 16776971 if this value is still empty.
        if (event == com.box.a.c.a.OAUTH_CREATED) {
            // 授权完成，保存返回值并关闭页面
            BoxBrowserActivity.authCode = ((com.box.a.a.d) data).a().getTokenType();
            activity.finish();
        }
    }

    @Override
    public void onAuthFlowMessage(final com.box.a.g.e data) {

    }

    @Override
    public void onAuthFlowException(final Exception exception) {

    }
}
