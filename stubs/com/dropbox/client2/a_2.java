// Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2, obfuscated names as the app calls them): called members
// only. No Dropbox server can be reached: the stand-in keeps the app folder in a local folder, the folder named by system
// property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/dropbox".
package com.dropbox.client2;

import com.evrotia.standin.cloud.LocalCloudFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** DropboxAPI: metadata, account info, delete, upload and download on the app folder. */
public class a_2<S extends com.dropbox.client2.android.a> {
    private final S session;

    public a_2(S session) {
        this.session = session;
    }

    public S a() {
        return session;
    }

    private void checkLinked() throws com.dropbox.client2.a.j {
        if (session == null || !session.b()) {
            throw new com.dropbox.client2.a.j();
        }
    }

    /** Metadata of a path; a folder comes with its contents. */
    public f b(String path) throws com.dropbox.client2.a.a {
        checkLinked();
        File file = LocalDropboxStore.fileOf(path);
        if (!file.exists()) {
            throw new com.dropbox.client2.a.h(404, "Path '" + path + "' not found");
        }
        f entry = f.of(path, file);
        if (file.isDirectory()) {
            entry.n = new ArrayList<f>();
            File[] children = file.listFiles();
            if (children != null) {
                Arrays.sort(children);
                for (File c : children) {
                    if (!c.getName().startsWith(".")) {
                        entry.n.add(f.of(entry.g + "/" + c.getName(), c));
                    }
                }
            }
        }
        return entry;
    }

    /** Account info of the linked user. */
    public b_2 b() throws com.dropbox.client2.a.a {
        checkLinked();
        b_2 account = new b_2();
        account.b = System.getProperty("cloud.stub.user", System.getProperty("user.name"));
        account.f = account.b.hashCode() & 0x7fffffffL;
        return account;
    }

    /** Deletes a file or a whole folder. */
    public void c(String path) throws com.dropbox.client2.a.a {
        checkLinked();
        File file = LocalDropboxStore.fileOf(path);
        if (!file.exists() || file.equals(LocalDropboxStore.root())) {
            throw new com.dropbox.client2.a.h(404, "Path '" + path + "' not found");
        }
        LocalCloudFolder.deleteTree(file);
    }

    /** An upload request that overwrites the file at path (the parent folders are created). */
    public g a(String path, InputStream in, long length, j listener) throws com.dropbox.client2.a.a {
        checkLinked();
        return new g(path, LocalDropboxStore.fileOf(path), in, length, listener);
    }

    /** A download stream of the file at path. */
    public e a(String path, String rev) throws com.dropbox.client2.a.a {
        checkLinked();
        File file = LocalDropboxStore.fileOf(path);
        if (!file.isFile()) {
            throw new com.dropbox.client2.a.h(404, "Path '" + path + "' not found");
        }
        try {
            return new e(new FileInputStream(file), file.length());
        } catch (FileNotFoundException ex) {
            throw new com.dropbox.client2.a.c(ex);
        }
    }
}
