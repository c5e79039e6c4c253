// Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2, obfuscated names as the app calls them): called members
// only. No Dropbox server can be reached: the stand-in keeps the app folder in a local folder, the folder named by system
// property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/dropbox".
package com.dropbox.client2.a;

/** Base of the SDK's exceptions. */
public class a extends Exception {
    public a() {
    }

    public a(String message) {
        super(message);
    }

    public a(Throwable cause) {
        super(cause);
    }
}
