// Stand-in for the Box Android SDK v2 (com.box.boxandroidlibv2 with its obfuscated com.box.a / com.box.b packages):
// called members only. No Box server can be reached: the stand-in keeps the account's files in a local folder,
// the folder named by system property "cloud.stub.dir" (default: <java.io.tmpdir>/cloud-stub) + "/box".
package com.box.a.j.a;

import java.util.ArrayList;
import java.util.List;

/** Folder request: paging and fields of a listing, the name and parent of a new folder, or a recursive delete. */
public class c {
    public int limit = -1;
    public int offset;
    public String name;
    public String parentId;
    public boolean recursive;
    public final List<String> fields = new ArrayList<String>();

    public static c b(int limit, int offset) {
        c r = new c();
        r.limit = limit;
        r.offset = offset;
        return r;
    }

    public static c c(String name, String parentId) {
        c r = new c();
        r.name = name;
        r.parentId = parentId;
        return r;
    }

    public static c f() {
        c r = new c();
        r.recursive = true;
        return r;
    }

    public void a(String field) {
        fields.add(field);
    }
}
