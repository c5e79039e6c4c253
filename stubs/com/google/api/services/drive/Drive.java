// Stand-in for the Google APIs client (google-api-client / google-api-services-drive v2 / oauth2 v2): called members
// only, in the shapes the app calls. No Google server can be reached: the stand-in authorization server grants at once and
// the Drive files live in a local folder, the folder named by system property "cloud.stub.dir"
// (default: <java.io.tmpdir>/cloud-stub) + "/drive".
package com.google.api.services.drive;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpResponseException;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Drive v2 service on the local folder: file ids are paths below it, "root" is the folder itself. */
public class Drive {
    public static final String FOLDER_MIME = "application/vnd.google-apps.folder";
    private final GoogleCredential credential;

    Drive(GoogleCredential credential) {
        this.credential = credential;
    }

    public static java.io.File root() {
        String base = System.getProperty("cloud.stub.dir", System.getProperty("java.io.tmpdir") + java.io.File.separator + "cloud-stub");
        java.io.File dir = new java.io.File(base, "drive");
        dir.mkdirs();
        return dir;
    }

    static java.io.File fileOf(String id) {
        return "root".equals(id) ? root() : new java.io.File(root(), id);
    }

    static String childId(String parentId, String name) {
        return "root".equals(parentId) ? name : parentId + "/" + name;
    }

    void checkCredential() throws IOException {
        if (credential == null || (credential.getAccessToken() == null && !credential.refreshToken())) {
            throw new HttpResponseException(401, "Invalid Credentials");
        }
    }

    static com.google.api.services.drive.model.File metadata(String id) throws IOException {
        java.io.File f = fileOf(id);
        if (!f.exists()) {
            throw new HttpResponseException(404, "File not found: " + id);
        }
        com.google.api.services.drive.model.File m = new com.google.api.services.drive.model.File();
        m.setId(id).setTitle("root".equals(id) ? "My Drive" : f.getName());
        String parent = id.lastIndexOf('/') < 0 ? "root" : id.substring(0, id.lastIndexOf('/'));
        if (!"root".equals(id)) {
            m.setParents(Collections.singletonList(new ParentReference().setId(parent)));
        }
        if (f.isDirectory()) {
            m.setMimeType(FOLDER_MIME);
        } else {
            m.setMimeType("application/octet-stream").setFileSize(f.length()).setMd5Checksum(md5(f))
                    .setDownloadUrl(f.toURI().toString());
        }
        return m;
    }

    static String md5(java.io.File file) throws IOException {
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

    static void copy(java.io.File src, java.io.File dst) throws IOException {
        java.io.File tmp = new java.io.File(dst.getParentFile(), "." + dst.getName() + ".part");
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        dst.delete();
        if (!tmp.renameTo(dst)) {
            tmp.delete();
            throw new IOException("cannot store " + dst);
        }
    }

    public Files files() {
        return new Files();
    }

    public static class Builder {
        private final GoogleCredential credential;

        public Builder(GoogleCredential credential) {
            this.credential = credential;
        }

        public Builder setApplicationName(String name) {
            return this;
        }

        public Drive build() {
            return new Drive(credential);
        }
    }

    public class Files {
        public Get get(String fileId) {
            return new Get(fileId);
        }

        public Delete delete(String fileId) {
            return new Delete(fileId);
        }

        public List list() {
            return new List();
        }

        /** Creates a folder (content null, folder mime type) or uploads a file into the first parent. */
        public Insert insert(com.google.api.services.drive.model.File meta, FileContent content) {
            return new Insert(meta, content);
        }

        public Update update(String fileId, com.google.api.services.drive.model.File meta, FileContent content) {
            return new Update(fileId, content);
        }

        public class Get {
            private final String id;

            Get(String id) {
                this.id = id;
            }

            public com.google.api.services.drive.model.File execute() throws IOException {
                checkCredential();
                return metadata(id);
            }

            public InputStream executeMediaAsInputStream() throws IOException {
                checkCredential();
                java.io.File f = fileOf(id);
                if (!f.isFile()) {
                    throw new HttpResponseException(404, "File not found: " + id);
                }
                return new FileInputStream(f);
            }
        }

        public class Delete {
            private final String id;

            Delete(String id) {
                this.id = id;
            }

            public Void execute() throws IOException {
                checkCredential();
                java.io.File f = fileOf(id);
                if ("root".equals(id) || !f.exists()) {
                    throw new HttpResponseException(404, "File not found: " + id);
                }
                deleteTree(f);
                return null;
            }

            private void deleteTree(java.io.File f) {
                java.io.File[] children = f.listFiles();
                if (children != null) {
                    for (java.io.File c : children) {
                        deleteTree(c);
                    }
                }
                f.delete();
            }
        }

        /** Lists files; the query understands "'ID' in parents" and "title = 'NAME'" joined by "and". */
        public class List {
            private String q;

            public List setQ(String q) {
                this.q = q;
                return this;
            }

            public FileList execute() throws IOException {
                checkCredential();
                String parent = "root";
                String title = null;
                if (q != null) {
                    Matcher m = Pattern.compile("'([^']*)'\\s+in\\s+parents").matcher(q);
                    if (m.find()) {
                        parent = m.group(1);
                    }
                    m = Pattern.compile("title\\s*=\\s*'([^']*)'").matcher(q);
                    if (m.find()) {
                        title = m.group(1);
                    }
                }
                java.util.List<com.google.api.services.drive.model.File> items =
                        new ArrayList<com.google.api.services.drive.model.File>();
                java.io.File dir = fileOf(parent);
                java.io.File[] children = dir.isDirectory() ? dir.listFiles() : null;
                if (children != null) {
                    Arrays.sort(children);
                    for (java.io.File c : children) {
                        if (!c.getName().startsWith(".") && (title == null || title.equals(c.getName()))) {
                            items.add(metadata(childId(parent, c.getName())));
                        }
                    }
                }
                return new FileList().setItems(items);
            }
        }

        public class Insert {
            private final com.google.api.services.drive.model.File meta;
            private final FileContent content;

            Insert(com.google.api.services.drive.model.File meta, FileContent content) {
                this.meta = meta;
                this.content = content;
            }

            public com.google.api.services.drive.model.File execute() throws IOException {
                checkCredential();
                String parent = meta.getParents() == null || meta.getParents().isEmpty() ? "root"
                        : meta.getParents().get(0).getId();
                java.io.File dir = fileOf(parent);
                if (!dir.isDirectory()) {
                    throw new HttpResponseException(404, "File not found: " + parent);
                }
                java.io.File f = new java.io.File(dir, meta.getTitle());
                if (FOLDER_MIME.equals(meta.getMimeType())) {
                    if (!f.isDirectory() && !f.mkdir()) {
                        throw new IOException("cannot create " + meta.getTitle());
                    }
                } else {
                    copy(content.getFile(), f);
                }
                return metadata(childId(parent, meta.getTitle()));
            }
        }

        public class Update {
            private final String id;
            private final FileContent content;

            Update(String id, FileContent content) {
                this.id = id;
                this.content = content;
            }

            public com.google.api.services.drive.model.File execute() throws IOException {
                checkCredential();
                java.io.File f = fileOf(id);
                if (!f.isFile()) {
                    throw new HttpResponseException(404, "File not found: " + id);
                }
                copy(content.getFile(), f);
                return metadata(id);
            }
        }
    }
}
