// Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2, obfuscated names as the app calls them): called members
// only. No Dropbox server can be reached: the stand-in keeps the app folder in a local folder, the folder named by system
// property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/dropbox".
package com.dropbox.client2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Upload request: b() uploads, a() aborts. */
public class g {
    private final String path;
    private final File target;
    private final InputStream in;
    private final long length;
    private final j listener;
    private volatile boolean aborted;

    g(String path, File target, InputStream in, long length, j listener) {
        this.path = path;
        this.target = target;
        this.in = in;
        this.length = length;
        this.listener = listener;
    }

    public void a() {
        aborted = true;
    }

    public f b() throws com.dropbox.client2.a.a {
        File dir = target.getParentFile();
        dir.mkdirs();
        File tmp = new File(dir, "." + target.getName() + ".part");
        try {
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (aborted) {
                        throw new com.dropbox.client2.a.g();
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.a(done, length);
                    }
                }
            } finally {
                out.close();
            }
            target.delete();
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot store " + path);
            }
        } catch (IOException ex) {
            throw new com.dropbox.client2.a.c(ex);
        } finally {
            tmp.delete();
        }
        return f.of(path, target);
    }
}
