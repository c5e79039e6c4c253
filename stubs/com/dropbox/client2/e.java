// Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2, obfuscated names as the app calls them): called members
// only. No Dropbox server can be reached: the stand-in keeps the app folder in a local folder, the folder named by system
// property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/dropbox".
package com.dropbox.client2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Download stream of one file. */
public class e extends FilterInputStream {
    private final long length;

    e(InputStream in, long length) {
        super(in);
        this.length = length;
    }

    /** Copies the whole stream to out, reporting progress. */
    public void a(OutputStream out, j listener) throws com.dropbox.client2.a.a {
        long done = 0;
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (listener != null) {
                    listener.a(done, length);
                }
            }
            out.flush();
        } catch (IOException ex) {
            throw new com.dropbox.client2.a.c(ex);
        } finally {
            try {
                close();
            } catch (IOException ignored) {
            }
        }
    }
}
