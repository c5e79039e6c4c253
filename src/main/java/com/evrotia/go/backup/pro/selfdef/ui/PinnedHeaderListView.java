/*
 * A ListView that draws a separate header view over its first row, fixed at the top or pushed
 * upward according to the adapter's pinned state. The header is never added as a child: onMeasure
 * measures it, onLayout places it at the top and calls updateHeader, onScroll calls updateHeader
 * again as rows move, and dispatchDraw paints it after the rows so it sits on top. The list stays
 * its own scroll listener and forwards each callback to the listener the caller set.
 */
package com.evrotia.go.backup.pro.selfdef.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

  /** 滚动监听 */
  private OnScrollListener userScrollListener;
  /** Listview 的适配器 */
  private PinnedHeaderAdapter adapter;
  /* 头视图 */
  private View headerView;
  /** 头视图的宽度 */
  private int headerWidth;
  /** 头视图的高度 */
  private int headerHeight;
  /** 头视图是否显示 */
  private boolean headerVisible;

  public PinnedHeaderListView(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.listViewStyle);

  }

  public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Calls super so the override below is skipped; that override would store this as the user
    // listener and make onScroll forward to itself without end.
    super.setOnScrollListener(this);
  }

  /**
   * 根据适配器给出的状态放置头视图：0 隐藏，1 固定在顶部，2 被下一项向上挤压
   */
  private void updateHeader() {
    if (headerView != null) {
      switch (adapter.getPinnedState()) {
        case 0:
          headerVisible = false;
          break;
        case 1:
          // The header is laid out again only when it has moved away from the top, not on every
          // scroll.
          if (headerView.getTop() != 0) {
            headerView.layout(0, 0, headerWidth, headerHeight);
          }
          headerVisible = true;
          break;
        case 2:
          View firstView = getChildAt(0);
          int bottom = firstView.getBottom();
          firstView.getHeight();
          int viewHeight = headerView.getHeight();
          int y = 0;
          // Example: a first-row bottom of 30 and a header height of 50 give y = -20, so the
          // header spans -20 to 30 and its bottom tracks the row's bottom; once bottom reaches 50,
          // y stays 0.
          if (bottom < viewHeight) {
            y = (bottom - viewHeight);
          }
          if (headerView.getTop() != y) {
            headerView.layout(0, y, headerWidth, y + headerHeight);
          }
          headerVisible = true;
          break;
        default:
          break;
      }
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    if (headerVisible) {
      long time = getDrawingTime();
      drawChild(canvas, headerView, time);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    if (headerView != null) {
      headerView.layout(0, 0, headerWidth, headerHeight);
      getFirstVisiblePosition();
      updateHeader();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (headerView != null) {// 测量头视图的宽高
      measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
      headerWidth = headerView.getMeasuredWidth();
      headerHeight = headerView.getMeasuredHeight();
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    updateHeader();
    if (userScrollListener != null) {
      userScrollListener.onScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (userScrollListener != null) {
      userScrollListener.onScrollStateChanged(this, scrollState);
    }
  }

  public void setPinnedHeaderView(View view) {
    headerView = view;
    requestLayout();
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    super.setAdapter(adapter);
    // The adapter must implement PinnedHeaderAdapter, or this cast throws ClassCastException.
    this.adapter = (PinnedHeaderAdapter) adapter;
  }

  @Override
  public void setOnScrollListener(OnScrollListener l) {
    this.userScrollListener = l;
    super.setOnScrollListener(this);
  }
}
