package com.evrotia.go.backup.pro.cache;

import java.util.ArrayList;

/**
 * Receives the result of a cache scan, possibly on the scanning thread.
 */
public interface CacheLoadListener {
    void onCacheLoaded(ArrayList<CacheInfo> cacheList);
}
