package com.evrotia.go.backup.pro.net.sync;

/**
 * 封装云端数据结构.
 */
public interface SyncItem {
    /**
     * 文件名称.
     * @return name
     */
    String getName();

    /**
     * 文件夹标识.
     * @return true if it is folder, else false
     */
    boolean isFolder();

    /**
     * 文件大小.
     * @return file bytes
     */
    long getSize();

    /**
     * 文件状态.
     * @return true if it is valid, else false
     */
    boolean isActive();

    /**
     * 获取文件夹下面的文件.
     * @return SyncItem[]
     */
    SyncItem[] getChildren();

    /**
     * 文件版本.
     * @return version code
     */
    String getVersion();
}
