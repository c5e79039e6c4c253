// Stand-in for the Box Android SDK v2 (com.box.boxandroidlibv2 with its obfuscated com.box.a / com.box.b packages):
// called members only. No Box server can be reached: the stand-in keeps the account's files in a local folder,
// the folder named by system property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/box".
package com.box.boxandroidlibv2;

import com.evrotia.standin.cloud.LocalCloudFolder;

import java.io.File;
import java.io.IOException;

/** Where the stand-in keeps the Box account: folder id "0" is the root folder, other ids are paths below it. */
public final class LocalBoxStore {
    private LocalBoxStore() {
    }

    public static File root() {
        return LocalCloudFolder.root("box");
    }

    public static File fileOf(String id) {
        return "0".equals(id) ? root() : new File(root(), id);
    }

    public static String childId(String parentId, String name) {
        return "0".equals(parentId) ? name : parentId + "/" + name;
    }

    /** Content hash: it changes whenever a new version with other content is uploaded. */
    public static String md5(File file) {
        try {
            return LocalCloudFolder.md5(file);
        } catch (IOException e) {
            return null;
        }
    }
}
