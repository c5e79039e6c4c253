// Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2, obfuscated names as the app calls them): called members
// only. No Dropbox server can be reached: the stand-in keeps the app folder in a local folder, the folder named by system
// property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/dropbox".
package com.dropbox.client2;

import java.io.File;
import java.util.List;

/** Entry: metadata of a file or folder. */
public class f {
    /** Size in bytes. */
    public long a;
    /** Is a folder. */
    public boolean d;
    /** Path. */
    public String g;
    /** Revision. */
    public String k;
    /** Is deleted. */
    public boolean m;
    /** Contents of a folder. */
    public List<f> n;

    static f of(String path, File file) {
        f entry = new f();
        String p = path.startsWith("/") ? path : "/" + path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        entry.g = p;
        entry.a = file.isFile() ? file.length() : 0;
        entry.d = file.isDirectory();
        entry.k = LocalDropboxStore.rev(file);
        entry.m = !file.exists();
        return entry;
    }

    /** The file name: the last segment of the path. */
    public String a() {
        int i = g.lastIndexOf('/');
        return i < 0 ? g : g.substring(i + 1);
    }
}
