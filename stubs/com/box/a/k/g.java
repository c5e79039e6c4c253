// Stand-in for the Box Android SDK v2 (com.box.boxandroidlibv2 with its obfuscated com.box.a / com.box.b packages):
// called members only. No Box server can be reached: the stand-in keeps the account's files in a local folder,
// the folder named by system property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/box".
package com.box.a.k;

import com.box.boxandroidlibv2.BoxAndroidClient;

/** Users manager. */
public class g {
    private final BoxAndroidClient client;

    public g(BoxAndroidClient client) {
        this.client = client;
    }

    /** The current user: the owner of the local account folder (system property "cloud.stub.user"). */
    public com.box.a.b.y e() throws com.box.b.b.a, com.box.a.d.d, com.box.a.d.a {
        client.checkAuthenticated();
        String name = System.getProperty("cloud.stub.user", System.getProperty("user.name"));
        return new com.box.a.b.y(Integer.toHexString(name.hashCode()), name);
    }
}
