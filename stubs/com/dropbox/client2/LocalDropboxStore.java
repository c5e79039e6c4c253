// Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2, obfuscated names as the app calls them): called members
// only. No Dropbox server can be reached: the stand-in keeps the app folder in a local folder, the folder named by system
// property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/dropbox".
package com.dropbox.client2;

import com.evrotia.standin.cloud.LocalCloudFolder;

import java.io.File;
import java.io.IOException;

/** Where the stand-in keeps the app folder: a Dropbox path "/a/b" is the file a/b below it. */
public final class LocalDropboxStore {
    private LocalDropboxStore() {
    }

    public static File root() {
        return LocalCloudFolder.root("dropbox");
    }

    public static File fileOf(String path) {
        return (path == null || path.length() == 0 || "/".equals(path)) ? root() : new File(root(), path);
    }

    static String rev(File file) {
        if (file.isDirectory()) {
            return Long.toHexString(file.lastModified());
        }
        try {
            return LocalCloudFolder.md5(file).substring(0, 12);
        } catch (IOException e) {
            return null;
        }
    }
}
