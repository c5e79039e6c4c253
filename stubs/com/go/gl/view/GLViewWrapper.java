// Stand-in for the GL launcher host's widget SDK (com.go.gl): a plain local substitute, called members only.
// Its GL views are ordinary Android views here, so a 3D widget can be inflated and driven without the launcher.
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Holds one ordinary view inside the GL view tree. */
public class GLViewWrapper extends FrameLayout {

    public GLViewWrapper(Context context) {
        super(context);
    }

    public GLViewWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setView(View view, ViewGroup.LayoutParams params) {
        removeAllViews();
        if (params != null) {
            addView(view, params);
        } else {
            addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
