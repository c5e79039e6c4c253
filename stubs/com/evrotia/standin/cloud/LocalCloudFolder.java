// Shared by the cloud stand-ins (Box SDK, Dropbox SDK, Drive server): the local folder each keeps its account's
// files in, named by system property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/" + service name.
package com.evrotia.standin.cloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public final class LocalCloudFolder {
    private LocalCloudFolder() {
    }

    /** The folder of one service ("box", "dropbox", "drive"), made if missing. */
    public static File root(String service) {
        String base = System.getProperty("cloud.stub.dir", System.getProperty("java.io.tmpdir") + File.separator + "cloud-stub");
        File dir = new File(base, service);
        dir.mkdirs();
        return dir;
    }

    /** MD5 of a file's content, in lower-case hex. */
    public static String md5(File file) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    md.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
