// Stand-in for the Box Android SDK v2 (com.box.boxandroidlibv2 with its obfuscated com.box.a / com.box.b packages):
// called members only. No Box server can be reached: the stand-in keeps the account's files in a local folder,
// the folder named by system property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/box".
package com.box.a.k;

import com.box.boxandroidlibv2.BoxAndroidClient;

import java.util.UUID;

/** OAuth manager: token refresh and revoke. */
public class f {
    private final BoxAndroidClient client;

    public f(BoxAndroidClient client) {
        this.client = client;
    }

    /** Revokes a token. */
    public void a(com.box.a.j.a.f request) throws com.box.b.b.a, com.box.a.d.d, com.box.a.d.a {
        com.box.a.b.p data = client.getAuthData();
        if (data != null && request.token != null && request.token.equals(data.getAccessToken())) {
            client.authenticate(null);
        }
    }

    /** Refreshes: a new access token for the refresh token. */
    public com.box.a.b.p b(com.box.a.j.a.f request) throws com.box.b.b.a, com.box.a.d.d, com.box.a.d.a {
        if (request.token == null) {
            throw new com.box.a.d.a("invalid_grant");
        }
        return new com.box.a.b.p(UUID.randomUUID().toString(), request.token);
    }
}
