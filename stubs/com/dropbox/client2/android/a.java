// Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2, obfuscated names as the app calls them): called members
// only. No Dropbox server can be reached: the stand-in keeps the app folder in a local folder, the folder named by system
// property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/dropbox".
package com.dropbox.client2.android;

import com.dropbox.client2.c.l;
import com.dropbox.client2.c.m;
import com.dropbox.client2.c.o;

/** AndroidAuthSession: app keys, access type and the access token pair. */
public class a {
    private final l appKeys;
    private final o accessType;
    private m accessToken;

    public a(l appKeys, o accessType, m accessToken) {
        this.appKeys = appKeys;
        this.accessType = accessType;
        this.accessToken = accessToken;
    }

    public m a() {
        return accessToken;
    }

    /** Is linked: holds an access token. */
    public boolean b() {
        return accessToken != null;
    }
}
