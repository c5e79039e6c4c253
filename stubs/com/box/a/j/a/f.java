// Stand-in for the Box Android SDK v2 (com.box.boxandroidlibv2 with its obfuscated com.box.a / com.box.b packages):
// called members only. No Box server can be reached: the stand-in keeps the account's files in a local folder,
// the folder named by system property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/box".
package com.box.a.j.a;

/** OAuth request: refresh (token = refresh token) or revoke (token = access token). */
public class f {
    public String token;
    public boolean refresh;
    public String clientId;

    public static f a(String refreshToken, String clientId, String clientSecret) {
        f r = new f();
        r.token = refreshToken;
        r.refresh = true;
        r.clientId = clientId;
        return r;
    }

    public static f b(String accessToken, String clientId, String clientSecret) {
        f r = new f();
        r.token = accessToken;
        r.clientId = clientId;
        return r;
    }
}
