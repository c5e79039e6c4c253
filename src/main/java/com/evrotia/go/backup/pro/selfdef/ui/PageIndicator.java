/*
 * Draws a horizontal row of pageCount dots from two styled drawables, with the dot at
 * selectedPosition using the selected one. The constructor pins each drawable's bounds at the
 * origin so onDraw can place dots by translating the canvas, and onMeasure sizes the view to the
 * row. setPageCount triggers both a remeasure and a redraw, while setSelectedPosition only redraws
 * because the size does not change.
 */
package com.evrotia.go.backup.pro.selfdef.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.go.backup.res.StyleableAttrs;

public class PageIndicator extends View {

  /**
   * -1 matches no loop index, so until setSelectedPosition every dot is drawn with the normal drawable.
   */
  private int selectedPosition = -1;
  private Drawable normalDrawable;
  private Drawable selectedDrawable;
  private int itemSpacing;
  private int pageCount;

  public PageIndicator(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PageIndicator(Context context, AttributeSet attrs, int style) {
    super(context, attrs, style);
    // Attribute indices 0, 1 and 2 are the normal drawable, the selected drawable and the spacing,
    // which defaults to 5 px when absent.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.PageIndicator);
    normalDrawable = typedArray.getDrawable(0);
    selectedDrawable = typedArray.getDrawable(1);
    itemSpacing = typedArray.getDimensionPixelSize(2, 5);
    if (normalDrawable != null) {
      normalDrawable.setBounds(0, 0, normalDrawable.getIntrinsicWidth(),
          normalDrawable.getIntrinsicHeight());
    }

    if (selectedDrawable != null) {
      selectedDrawable.setBounds(0, 0, selectedDrawable.getIntrinsicWidth(),
          selectedDrawable.getIntrinsicHeight());
    }

    typedArray.recycle();
  }

  public void setPageCount(int pageCount) {
    this.pageCount = pageCount;
    requestLayout();
    invalidate();
  }

  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int pageCount = this.pageCount;
    Drawable drawable;
    int saveCount = canvas.save();
    // Translations accumulate: each dot after the first moves right of the previous one by its own
    // width plus the spacing. With 10 px dots and spacing 5, three dots land at x = 0, 15 and 30.
    for (int i = 0; i < pageCount; i++) {
      drawable = selectedPosition == i ? selectedDrawable : normalDrawable;
      canvas.translate(i == 0 ? 0 : (drawable.getIntrinsicWidth() + itemSpacing), 0);
      drawable.draw(canvas);
    }

    // Drops the accumulated translations before the canvas goes back to the caller.
    canvas.restoreToCount(saveCount);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int drawableWidth = Math.max(normalDrawable == null ? 0 : normalDrawable.getIntrinsicWidth(),
        selectedDrawable == null ? 0 : selectedDrawable.getIntrinsicWidth());
    int drawableHeight = Math.max(normalDrawable == null ? 0 : normalDrawable.getIntrinsicHeight(),
        selectedDrawable == null ? 0 : selectedDrawable.getIntrinsicHeight());
    // Example: 3 pages with 10px dots and spacing 5 give 3*10 + 5*2 = 40px wide; no pages give 0.
    // Both measure specs are ignored.
    setMeasuredDimension(drawableWidth * pageCount + itemSpacing * Math.max(0, pageCount - 1), drawableHeight);
  }
}
