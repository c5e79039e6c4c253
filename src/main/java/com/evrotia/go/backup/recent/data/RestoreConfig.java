package com.evrotia.go.backup.recent.data;

import android.os.Handler;

/**
 * 
 * 恢复参数
 *
 */
public final class RestoreConfig {
    /** 工作线程 */
    public Handler handler;

    /** 恢复目录 */
    public String path;
}
