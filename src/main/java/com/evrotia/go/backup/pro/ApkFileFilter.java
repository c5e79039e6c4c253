/*
 * Accepts any file whose name contains ".apk" anywhere, so both x.apk and x.apk.bak pass; the
 * directory argument is ignored.
 */
package com.evrotia.go.backup.pro;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 合并记录列表Apk包名过滤器
 */
final class ApkFileFilter implements FilenameFilter {
    final ShowMergeRecordsActivity activity;

    ApkFileFilter(ShowMergeRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.contains(".apk");
    }

}
