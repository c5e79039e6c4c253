/*
 * Accepts any file whose name contains ".tar.gz" anywhere, such as a.tar.gz or a.tar.gz.part; the
 * directory argument is ignored.
 */
package com.evrotia.go.backup.pro;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 合并记录列表tar.gz文件过滤器
 */
final class TarGzFileFilter implements FilenameFilter {
    final ShowMergeRecordsActivity activity;

    TarGzFileFilter(ShowMergeRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.contains(".tar.gz");
    }

}
