// Stand-in for the Box Android SDK v2 (com.box.boxandroidlibv2 with its obfuscated com.box.a / com.box.b packages):
// called members only. No Box server can be reached: the stand-in keeps the account's files in a local folder,
// the folder named by system property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/box".
package com.box.boxandroidlibv2.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class OAuthWebView extends WebView {
    private String clientId;
    private boolean allowShowingRedirectPage = true;

    public OAuthWebView(Context context) {
        super(context);
    }

    public OAuthWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializeAuthFlow(Activity activity, String clientId, String clientSecret) {
        this.clientId = clientId;
    }

    public void setAllowShowingRedirectPage(boolean allow) {
        this.allowShowingRedirectPage = allow;
    }
}
