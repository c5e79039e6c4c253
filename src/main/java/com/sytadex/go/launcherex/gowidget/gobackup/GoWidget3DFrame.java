/*
 * Abstract GL frame layout that declares IGoWidget3D and leaves it to subclasses; Main3DActivity
 * casts each inflated 3D layout to this type. The constructors only forward, using style 0 when
 * none is given.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLFrameLayout;
import com.go.gowidget.core.IGoWidget3D;

public abstract class GoWidget3DFrame extends GLFrameLayout implements IGoWidget3D{

    public GoWidget3DFrame(Context context) {
        super(context);
    }

    public GoWidget3DFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoWidget3DFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
