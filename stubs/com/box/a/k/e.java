// Stand-in for the Box Android SDK v2 (com.box.boxandroidlibv2 with its obfuscated com.box.a / com.box.b packages):
// called members only. No Box server can be reached: the stand-in keeps the account's files in a local folder,
// the folder named by system property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/box".
package com.box.a.k;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.LocalBoxStore;
import com.box.boxandroidlibv2.dao.BoxAndroidCollection;
import com.evrotia.standin.cloud.LocalCloudFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Folders manager. */
public class e {
    private final BoxAndroidClient client;

    public e(BoxAndroidClient client) {
        this.client = client;
    }

    /** Lists a folder. */
    public BoxAndroidCollection b(String folderId, com.box.a.j.a.c request)
            throws com.box.b.b.a, com.box.a.d.d, com.box.a.d.a {
        client.checkAuthenticated();
        File dir = LocalBoxStore.fileOf(folderId);
        if (!dir.isDirectory()) {
            throw new com.box.a.d.d("not_found", 404);
        }
        File[] children = dir.listFiles();
        List<File> list = new ArrayList<File>();
        if (children != null) {
            Arrays.sort(children);
            int end = request != null && request.limit >= 0 ? request.offset + request.limit : children.length;
            for (int i = request != null ? request.offset : 0; i < children.length && i < end; i++) {
                list.add(children[i]);
            }
        }
        return new BoxAndroidCollection(folderId, list);
    }

    /** The folders of a listing. */
    public static List<com.box.a.b.l> a(Object collection) {
        BoxAndroidCollection coll = (BoxAndroidCollection) collection;
        List<com.box.a.b.l> ret = new ArrayList<com.box.a.b.l>();
        for (File f : coll.getEntries()) {
            if (f.isDirectory()) {
                ret.add(new com.box.a.b.l(LocalBoxStore.childId(coll.getFolderId(), f.getName()), f.getName()));
            }
        }
        return ret;
    }

    /** Deletes a folder (with its content when the request says recursive). */
    public void a(String folderId, com.box.a.j.a.c request) throws com.box.b.b.a, com.box.a.d.d, com.box.a.d.a {
        client.checkAuthenticated();
        File dir = LocalBoxStore.fileOf(folderId);
        if ("0".equals(folderId) || !dir.isDirectory()) {
            throw new com.box.a.d.d("not_found", 404);
        }
        String[] names = dir.list();
        if (names != null && names.length > 0 && (request == null || !request.recursive)) {
            throw new com.box.a.d.d("folder_not_empty", 400);
        }
        LocalCloudFolder.deleteTree(dir);
    }

    /** Creates a folder. */
    public com.box.a.b.l a(com.box.a.j.a.c request) throws com.box.b.b.a, com.box.a.d.d, com.box.a.d.a {
        client.checkAuthenticated();
        File parent = LocalBoxStore.fileOf(request.parentId);
        if (!parent.isDirectory()) {
            throw new com.box.a.d.d("not_found", 404);
        }
        File dir = new File(parent, request.name);
        if (dir.exists()) {
            throw new com.box.a.d.d("item_name_in_use", 409);
        }
        if (!dir.mkdir()) {
            throw new com.box.b.b.a("cannot create " + request.name);
        }
        return new com.box.a.b.l(LocalBoxStore.childId(request.parentId, request.name), request.name);
    }
}
