// Stand-in for the GL launcher host's widget SDK (com.go.gl): a plain local substitute, called members only.
// Its GL views are ordinary Android views here, so a 3D widget can be inflated and driven without the launcher.
package com.go.gl;

import android.app.Activity;

public class GLActivity extends Activity {
}
