// Stand-in for the Box Android SDK v2 (com.box.boxandroidlibv2 with its obfuscated com.box.a / com.box.b packages):
// called members only. No Box server can be reached: the stand-in keeps the account's files in a local folder,
// the folder named by system property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/box".
package com.box.a.j.a;

import java.io.InputStream;

/** File upload request: target folder (none for a new version), file name and content. */
public class b {
    public String folderId;
    public String name;
    public InputStream content;

    public static b a(String name, InputStream content) {
        return a(null, name, content);
    }

    public static b a(String folderId, String name, InputStream content) {
        b r = new b();
        r.folderId = folderId;
        r.name = name;
        r.content = content;
        return r;
    }
}
