// Stand-in for the Box Android SDK v2 (com.box.boxandroidlibv2 with its obfuscated com.box.a / com.box.b packages):
// called members only. No Box server can be reached: the stand-in keeps the account's files in a local folder,
// the folder named by system property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/box".
package com.box.a.b;

import java.io.File;

/** A file, read from the local account folder. */
public class j {
    private final String id;
    private final File file;
    private final String version;

    public j(String id, File file) {
        this.id = id;
        this.file = file;
        this.version = com.box.boxandroidlibv2.LocalBoxStore.md5(file);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return file.getName();
    }

    public Double getSize() {
        return Double.valueOf(file.length());
    }

    public String getItemStatus() {
        return file.exists() ? "active" : "deleted";
    }

    public String getVersionNumber() {
        return version;
    }
}
