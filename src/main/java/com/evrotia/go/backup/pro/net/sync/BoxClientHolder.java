/*
 * Lazily creates one process-wide holder whose constructor builds the BoxAndroidClient that the
 * Box classes here fetch through getInstance().getClient(); reset() drops both, so the next
 * getInstance() builds a fresh client.
 */
package com.evrotia.go.backup.pro.net.sync;

import com.box.boxandroidlibv2.BoxAndroidClient;

/**
 * BoxAndroidClient 持有者.
 */
public final class BoxClientHolder {
    /**
     * BoxClientHolder引用单例
     */
    private static BoxClientHolder instance = null;

    /**
     * BoxAndroidClient对象，主要负责Box.com SDK基础库的封装
     */
    private BoxAndroidClient client = null;
    
    /**
     * 构造函数
     */
    private BoxClientHolder() {
        client = new BoxAndroidClient("YOUR_BOX_CLIENT_ID", "YOUR_BOX_CLIENT_SECRET", null, null);
    }

    /**
     * 单例方法.
     * @return BoxClientHolder
     */
    public static synchronized BoxClientHolder getInstance() {
        if (null == instance) {
            instance = new BoxClientHolder();
        }
        return instance;
    }

    /**
     * BoxAndroidClient对象，主要负责Box.com SDK基础库的封装.
     * @return BoxAndroidClient
     */
    public BoxAndroidClient getClient() {
        return client;
    }

    /**
     * 用户注销时,清空对象.
     */
    public void reset() {
        // Code still holding the old holder gets null from getClient() afterwards; fresh
        // getInstance() calls are unaffected.
        client = null;
        instance = null;
    }
}
