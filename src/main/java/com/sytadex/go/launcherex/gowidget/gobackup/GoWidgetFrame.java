/*
 * Abstract FrameLayout base for GoWidget that adds no behavior; the two-argument constructor
 * forwards with a default style of 0.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class GoWidgetFrame extends FrameLayout {

    public GoWidgetFrame(Context context) {
        super(context);
    }

    public GoWidgetFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoWidgetFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
