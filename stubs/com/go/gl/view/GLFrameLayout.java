// Stand-in for the GL launcher host's widget SDK (com.go.gl): a plain local substitute, called members only.
// Its GL views are ordinary Android views here, so a 3D widget can be inflated and driven without the launcher.
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GLFrameLayout extends FrameLayout {

    public GLFrameLayout(Context context) {
        super(context);
    }

    public GLFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
