/*
 * Page indicator made of two stacked rows of equally weighted image slots. initialize must be
 * called first to create one dot view per page. rebuildLayout then builds a bottom row that shows
 * activeDrawable in every slot, with a top row above it holding the dot views, of which only the
 * current one is visible. scrollNext and scrollPrevious move the visible dot with a slide
 * animation and update current, and release drops the views and context.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 整个widget的布局是两个image view 叠加, 按ABAB……形式显示
 */
public class ScrollTip extends FrameLayout {
    private Context context = null;
    private ArrayList<ImageView> views;
    /**
     * Index of the visible dot; it has to stay within 0..count-1 for rebuildLayout and the scroll
     * methods.
     */
    private int current = 0;
    private int count = 1;
    /**
     * Slide animation length in milliseconds.
     */
    private int duration = 200;
    private Drawable activeDrawable;
    private Drawable dotDrawable;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;
    /**
     * Row height in pixels; 0 until setItemHeight is called, which makes both rows zero height.
     */
    private int itemHeight = 0;
    private int spacing = 0;

    public ScrollTip(Context context) {
        super(context);
        this.context = context;
    }

    public ScrollTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    void createViews() {
        // Each dot starts INVISIBLE with dotDrawable; rebuildLayout later makes only the current
        // one visible. This needs views to be non-null, which initialize ensures.
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(context);
            iv.setScaleType(scaleType);
            iv.setImageDrawable(dotDrawable);
            iv.setVisibility(View.INVISIBLE);
            views.add(iv);
        }
    }

    public final void rebuildLayout() {
        if (views == null) {
            return;
        }

        // release enclosing container
        for (int i = 0; i < views.size(); i++) {
            ImageView v = views.get(i);
            if (v != null && v.getParent() != null) {
                ViewParent parent = v.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeAllViews();
                }
            }
        }
        removeAllViews();

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 gives every slot an equal share of the row after the fixed
        // spacers; for example, 3 slots with spacing 10 in a 130 px row give 110/3 px each.
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(0, itemHeight);
        dotParams.weight = 1.0f;
        LinearLayout.LayoutParams spacingParams = new LinearLayout.LayoutParams(spacing, itemHeight);
        int size = views.size();
        for (int i = 0; i < size; ++i) {
            // These slots are new views each rebuild, not the stored dots, so they are never
            // animated.
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(scaleType);
            iv.setImageDrawable(activeDrawable);
            iv.setVisibility(View.VISIBLE);
            container.addView(iv, dotParams);
            // Spacers go only between slots, so n slots get n-1 gaps.
            if (i < size - 1) {
                container.addView(new ImageView(getContext()), spacingParams);
            }
        }
        // The static row is pinned to the bottom at itemHeight, and the dot row is added after it,
        // so the dots are drawn on top.
        addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                itemHeight, Gravity.BOTTOM));

        LinearLayout banner = new LinearLayout(getContext());
        banner.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams bannerLP = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.FILL_PARENT);
        bannerLP.weight = 1.0f;
        LinearLayout.LayoutParams bannerSpacingLp = new LinearLayout.LayoutParams(spacing, itemHeight);
        int
                sz = views.size();
        for (int i = 0; i < sz; i++) {
            ImageView scrollImageView = views.get(i);
            // Only the dot at current is shown; if current is out of range, no dot is visible.
            if (i == current) {
                scrollImageView.setVisibility(VISIBLE);
            } else {
                scrollImageView.setVisibility(INVISIBLE);
            }
            banner.addView(scrollImageView, bannerLP);
            if (i < sz - 1) {
                banner.addView(new ImageView(getContext()), bannerSpacingLp);
            }
        }
        addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
    }


    public final void setItemHeight(int height) {
        if (height >= 0) {
            this.itemHeight = height;
        }
    }


    public final void setDotDrawable(Drawable drawable) {
        this.dotDrawable = drawable;
    }


    public final void setScaleType(ImageView.ScaleType type) {
        if (type != null) {
            this.scaleType = type;
        }
    }


    public final void release() {
        if (views != null) {
            for (ImageView iv : views) {
            }

            // After release, views is null, so the scroll methods fail until initialize is called
            // again.
            views = null;
        }
        if (context != null) {
            context = null;
        }
    }


    public final void setSpacing(int size) {
        if (size >= 0) {
            this.spacing = size;
        }
    }


    public final void setActiveDrawable(Drawable drawable) {
        this.activeDrawable = drawable;
    }


    public final void setCurrent(int current) {
        // Stored without a range check; it takes effect at the next rebuildLayout.
        this.current = current;
    }


    public final void initialize(int drawableCount) {
        // Calling this again discards the old dot views and builds a new list of drawableCount
        // views.
        this.count = drawableCount;
        views = new ArrayList<ImageView>();
        createViews();
    }


    public final void scrollPrevious(int step) {
        int preIndex = current;
        int nextIndex = preIndex - step;
        // Wraps to the last dot whatever the step is: with count 5, current 1 and step 3, -2
        // becomes 4.
        if (nextIndex < 0) {
            nextIndex = count - 1;
        }
        ImageView preView = views.get(preIndex);
        ImageView nextView = views.get(nextIndex);

        nextView.setVisibility(VISIBLE);
        preView.setVisibility(INVISIBLE);

        // Offsets are in multiples of the view's own width; the incoming dot slides in from step
        // widths to the right to its place.
        TranslateAnimation nextAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, step, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        nextAnimation.setDuration(duration);
        nextView.setAnimation(nextAnimation);

        // The outgoing dot slides step widths to the left while its visibility is already
        // INVISIBLE.
        TranslateAnimation preAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -step,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        preAnimation.setDuration(duration);
        preView.setAnimation(preAnimation);
        current = nextIndex;
    }

    /**
     * move the visible indicator forward by step with a slide animation
     *
     * @param step number of positions to move
     */
    public final void scrollNext(int step) {
        //ImageView image index, 当前图片的索引
        int preIndex = current;
        int nextImageIndex = preIndex + step;
        // Wraps to the first dot whatever the step is: with count 4, current 3 and step 2, 5
        // becomes 0, not 1.
        if (nextImageIndex >= count) { // 如果下一张的index 超出图片的总数， 则重新设置为第一张
            nextImageIndex = 0;
        }

        ImageView preView = views.get(preIndex);
        ImageView nextView = views.get(nextImageIndex);


        nextView.setVisibility(View.VISIBLE);
        preView.setVisibility(View.INVISIBLE);

        // The outgoing dot slides step widths to the right, in units of its own width.
        TranslateAnimation preAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, step,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        preAnimation.setDuration(duration);
        preView.setAnimation(preAnimation);

        // The incoming dot starts step widths to the left and slides into place, so the motion
        // matches the outgoing dot.
        TranslateAnimation nextAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -step, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        nextAnimation.setDuration(duration);
        nextView.setAnimation(nextAnimation);

        current = nextImageIndex;
    }
}
