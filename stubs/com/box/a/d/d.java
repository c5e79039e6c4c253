// Stand-in for the Box Android SDK v2 (com.box.boxandroidlibv2 with its obfuscated com.box.a / com.box.b packages):
// called members only. No Box server can be reached: the stand-in keeps the account's files in a local folder,
// the folder named by system property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/box".
package com.box.a.d;

/** Stand-in exception: a server answer with an error status. */
public class d extends a {

    public d(String message) {
        super(message);
    }

    public d(String message, int status) {
        super(message, status);
    }
}
