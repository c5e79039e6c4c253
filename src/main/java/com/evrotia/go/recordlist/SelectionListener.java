package com.evrotia.go.recordlist;

/**
 * 
 * 列表选择状态变化的回调
 */
public interface SelectionListener {
	// 选择的条目变换
    void onSelectionChanged();
}
