package com.evrotia.go.backup.pro;

/**
 * 数据变化回调接口
 */
interface MergeChangeCallback {
    /** 数据已变化 */
    void onChanged();
}
