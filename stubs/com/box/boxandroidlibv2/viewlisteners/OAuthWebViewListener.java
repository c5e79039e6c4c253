// Stand-in for the Box Android SDK v2 (com.box.boxandroidlibv2 with its obfuscated com.box.a / com.box.b packages):
// called members only. No Box server can be reached: the stand-in keeps the account's files in a local folder,
// the folder named by system property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/box".
package com.box.boxandroidlibv2.viewlisteners;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

public abstract class OAuthWebViewListener {
    public abstract void onSslError(SslErrorHandler handler, SslError error);

    public abstract void onError(int code, String message, String url);

    public abstract void onAuthFlowEvent(com.box.a.g.c event, com.box.a.g.e data);

    public abstract void onAuthFlowMessage(com.box.a.g.e data);

    public abstract void onAuthFlowException(Exception exception);
}
