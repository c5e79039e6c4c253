// Stand-in for the Box Android SDK v2 (com.box.boxandroidlibv2 with its obfuscated com.box.a / com.box.b packages):
// called members only. No Box server can be reached: the stand-in keeps the account's files in a local folder,
// the folder named by system property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/box".
package com.box.boxandroidlibv2.dao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The entries of one folder: the folder's id and its child files and folders. */
public class BoxAndroidCollection {
    private final String folderId;
    private final List<File> entries;

    public BoxAndroidCollection(String folderId, List<File> entries) {
        this.folderId = folderId;
        this.entries = new ArrayList<File>(entries);
    }

    public String getFolderId() {
        return folderId;
    }

    public List<File> getEntries() {
        return entries;
    }
}
