package com.evrotia.go.backup.pro.ui.ScrollerView;

/**
 * 分页滚动监听
 * <p>
 * Told by {@link ScrollerViewGroup} how its paging goes. The scroll getters, scrollBy and
 * postInvalidate let a listener that draws something in step with the pages follow them.
 */
public interface ScrollerPageListener {

    /** A page has settled as the current screen. */
    void onPageSelected(int screen);

    /** The pages are moving: the current scroll offset and the progress through the pages, 0 to 100. */
    void onPageScrolling(int offset, int progress);

    /** A scroll is going to the given screen; direction is -1 backwards, 1 forwards, 0 none. */
    void onPageScrolled(int screen, int direction);

    void onScrollStart();

    void onScrollIdle();

    void onScrollEnd();

    void scrollBy(int x, int y);

    int getScrollX();

    int getScrollY();

    void postInvalidate();
}
