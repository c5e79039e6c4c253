// Stand-in for the Box Android SDK v2 (com.box.boxandroidlibv2 with its obfuscated com.box.a / com.box.b packages):
// called members only. No Box server can be reached: the stand-in keeps the account's files in a local folder,
// the folder named by system property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/box".
package com.box.a.b;

/** A folder. */
public class l {
    private final String id;
    private final String name;

    public l(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
