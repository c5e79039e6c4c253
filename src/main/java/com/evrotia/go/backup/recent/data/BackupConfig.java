package com.evrotia.go.backup.recent.data;

import android.os.Handler;

/**
 * 
 * 备份参数
 *
 */
public final class BackupConfig {
    /** 工作线程 */
    public Handler handler;

    /** 备份目录 */
    public String path;
}
