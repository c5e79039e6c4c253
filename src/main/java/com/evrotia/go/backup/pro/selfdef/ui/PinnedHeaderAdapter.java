package com.evrotia.go.backup.pro.selfdef.ui;

/**
 * Any adapter handed to PinnedHeaderListView must implement this, since the list casts to it.
 */
public interface PinnedHeaderAdapter {

  /**
   * 获取头视图的状态：0 隐藏，1 显示，2 被挤压
   */
  public int getPinnedState();
}
