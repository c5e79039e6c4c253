package com.evrotia.go.backup.pro.data;

/**
 * What a restore hands an item: the folder to read its files from (empty: the item's own) and
 * whether root may be used.
 */
public class RestoreParams {
    /** Folder holding the backup files; an item writes back the one it used. */
    public String path;
    /** True when root may be used. */
    public boolean enabled;
}
