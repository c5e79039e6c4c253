package com.evrotia.go.backup.pro.ui;

/**
 * <br>类描述: tab选中监听
 */
public interface OnTabSelectedListener {
	
    /**
     * tab被选中时回调
     * @param index 被选中的tab位置
     */
    public void onTabSelected(int index);
}
