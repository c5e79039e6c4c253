// Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2, obfuscated names as the app calls them): called members
// only. No Dropbox server can be reached: the stand-in keeps the app folder in a local folder, the folder named by system
// property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/dropbox".
package com.dropbox.client2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/** Where the stand-in keeps the app folder: a Dropbox path "/a/b" is the file a/b below it. */
public final class LocalDropboxStore {
    private LocalDropboxStore() {
    }

    public static File root() {
        String base = System.getProperty("cloud.stub.dir", System.getProperty("java.io.tmpdir") + File.separator + "cloud-stub");
        File dir = new File(base, "dropbox");
        dir.mkdirs();
        return dir;
    }

    public static File fileOf(String path) {
        return (path == null || path.length() == 0 || "/".equals(path)) ? root() : new File(root(), path);
    }

    static String rev(File file) {
        if (file.isDirectory()) {
            return Long.toHexString(file.lastModified());
        }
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
            return sb.substring(0, 12);
        } catch (IOException e) {
            return null;
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }
}
