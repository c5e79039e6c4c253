// Stand-in for the Box Android SDK v2 (com.box.boxandroidlibv2 with its obfuscated com.box.a / com.box.b packages):
// called members only. No Box server can be reached: the stand-in keeps the account's files in a local folder,
// the folder named by system property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/box".
package com.box.b.b;

/** Stand-in exception: a request that could not be sent. */
public class a extends com.box.a.d.a {

    public a(String message) {
        super(message);
    }

    public a(String message, int status) {
        super(message, status);
    }
}
