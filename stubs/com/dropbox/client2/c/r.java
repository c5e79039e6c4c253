// Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2, obfuscated names as the app calls them): called members
// only. No Dropbox server can be reached: the stand-in keeps the app folder in a local folder, the folder named by system
// property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/dropbox".
package com.dropbox.client2.c;

import com.dropbox.client2.LocalDropboxStore;

import java.util.UUID;

/**
 * Web auth session: a() gives the page to show, b() the access token once the user allowed the app. The stand-in
 * authorization server allows at once and shows the local app folder.
 */
public final class r {
    private final l appKeys;
    private final o accessType;

    public r(l appKeys, o accessType) {
        this.appKeys = appKeys;
        this.accessType = accessType;
    }

    public String a() {
        return "file://" + LocalDropboxStore.root().getAbsolutePath();
    }

    public s b() {
        String user = System.getProperty("cloud.stub.user", System.getProperty("user.name"));
        return new s(String.valueOf(user.hashCode() & 0x7fffffffL),
                new m(UUID.randomUUID().toString(), UUID.randomUUID().toString()), (byte) 0);
    }
}
