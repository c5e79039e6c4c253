// Stand-in for the Box Android SDK v2 (com.box.boxandroidlibv2 with its obfuscated com.box.a / com.box.b packages):
// called members only. No Box server can be reached: the stand-in keeps the account's files in a local folder,
// the folder named by system property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/box".
package com.box.boxandroidlibv2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/** Where the stand-in keeps the Box account: folder id "0" is the root folder, other ids are paths below it. */
public final class LocalBoxStore {
    private LocalBoxStore() {
    }

    public static File root() {
        String base = System.getProperty("cloud.stub.dir", System.getProperty("java.io.tmpdir") + File.separator + "cloud-stub");
        File dir = new File(base, "box");
        dir.mkdirs();
        return dir;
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
        } catch (IOException e) {
            return null;
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }
}
