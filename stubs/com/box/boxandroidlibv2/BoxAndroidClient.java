// Stand-in for the Box Android SDK v2 (com.box.boxandroidlibv2 with its obfuscated com.box.a / com.box.b packages):
// called members only. No Box server can be reached: the stand-in keeps the account's files in a local folder,
// the folder named by system property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/box".
package com.box.boxandroidlibv2;

import android.os.Handler;
import android.os.Looper;

import com.box.boxandroidlibv2.viewlisteners.OAuthWebViewListener;
import com.box.boxandroidlibv2.views.OAuthWebView;

import java.util.UUID;

public class BoxAndroidClient {
    private final String clientId;
    private final String clientSecret;
    private com.box.a.b.p authData;

    public BoxAndroidClient(String clientId, String clientSecret, Object resourceHub, Object parser) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public com.box.a.k.e getFoldersManager() {
        return new com.box.a.k.e(this);
    }

    public com.box.a.k.d getFilesManager() {
        return new com.box.a.k.d(this);
    }

    public com.box.a.k.g getUsersManager() {
        return new com.box.a.k.g(this);
    }

    public com.box.a.k.f getOAuthManager() {
        return new com.box.a.k.f(this);
    }

    public com.box.a.b.p getAuthData() {
        return authData;
    }

    public void authenticate(com.box.a.b.p data) {
        this.authData = data;
    }

    public boolean isAuthenticated() {
        return authData != null && authData.getAccessToken() != null;
    }

    /** Checks that a request carries a token; the stand-in issued tokens are not kept server side. */
    public void checkAuthenticated() throws com.box.a.d.a {
        if (!isAuthenticated()) {
            throw new com.box.a.d.a("not authenticated");
        }
    }

    /**
     * Starts the OAuth flow in the web view. The stand-in authorization server grants at once: the web view shows
     * the local account folder and the listener hears OAUTH_CREATED with fresh tokens.
     */
    public void authenticate(final OAuthWebView webView, boolean autoRefresh, final OAuthWebViewListener listener) {
        webView.loadUrl("file://" + LocalBoxStore.root().getAbsolutePath());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                com.box.a.b.p data = new com.box.a.b.p(UUID.randomUUID().toString(), UUID.randomUUID().toString());
                authenticate(data);
                listener.onAuthFlowEvent(com.box.a.c.a.OAUTH_CREATED, new com.box.a.a.d(data));
            }
        });
    }
}
