// Stand-in for the GL launcher host's widget SDK (com.go.gl): a plain local substitute, called members only.
// Its GL views are ordinary Android views here, so a 3D widget can be inflated and driven without the launcher.
package com.go.gl.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GLLayoutInflater {

    private final LayoutInflater inflater;

    public GLLayoutInflater(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public View inflate(int resource, ViewGroup root) {
        return inflater.inflate(resource, root);
    }
}
