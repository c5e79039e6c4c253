package com.evrotia.go.backup.pro.cache;

/**
 * One app with cached files: its package, label and the bytes its cache folders hold.
 */
public class CacheInfo {
    public String packageName;
    public String appName;
    public long cacheSize;
}
