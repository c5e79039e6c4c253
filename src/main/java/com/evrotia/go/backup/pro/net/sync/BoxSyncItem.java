/*
 * Wraps one Box file entry from getFileInfo() as a SyncItem and keeps the listing it came from;
 * each getter reads the wrapped entry directly.
 */
package com.evrotia.go.backup.pro.net.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装Box云SDK的文件对象.
 */
public final class BoxSyncItem implements SyncItem {
    /**
     * 文件对象
     */
    private com.box.a.b.j item;

    /**
     * 同级文件列表
     */
    private List<com.box.a.b.j> siblings;

    /**
     * 构造函数.
     * @param item 文件
     * @param siblings 同级文件列表
     */
    public BoxSyncItem(com.box.a.b.j item, List<com.box.a.b.j> siblings) {
        this.item = item;
        this.siblings = siblings;
    }

    @Override
    public String getName() {
        return item.getName();
    }

    @Override
    public boolean isFolder() {
        // Always false, so callers treat every wrapped entry as a file.
        return false;
    }

    @Override
    public long getSize() {
        Double doubleValue = item.getSize();
        // longValue() truncates the Double, so 1536.9 becomes 1536.
        return doubleValue.longValue();
    }

    @Override
    public boolean isActive() {
        // A null status, or any status other than "active", counts as inactive.
        return "active".equals(item.getItemStatus());
    }

    @Override
    public SyncItem[] getChildren() {
        List<SyncItem> children = new ArrayList<SyncItem>();
        // Every sibling is wrapped, including this item itself, and each wrapper shares the same
        // list, so a child's getChildren() returns the same set again.
        for (com.box.a.b.j content : siblings) {
            BoxSyncItem item = new BoxSyncItem(content, siblings);
            children.add(item);
        }
        return children.toArray(new SyncItem[children.size()]);
    }

    @Override
    public String getVersion() {
        return item.getVersionNumber();
    }
}
