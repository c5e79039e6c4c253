/*
 * Builds a 3D widget from the type in the bundle. The type's index in styletypelist selects the
 * layout name at the same index in layoutidlist, "_3d" is appended, and the layout with that name
 * is inflated and cast to GoWidget3DFrame. Any failure returns null.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.go.gl.GLActivity;
import com.go.gl.view.GLLayoutInflater;
import com.go.gowidget.core.IGoWidget3D;
import com.evrotia.go.backup.ex.R;

public class Main3DActivity extends GLActivity {
    
    private static String widgetTypeKey = "gowidget_type";
    
    public static IGoWidget3D create3DWidget(Context context, 
            GLLayoutInflater inflater, Bundle bundle) {
        GoWidget3DFrame widget = null;
        
        try {
            // getInt returns 0 when the key is absent.
            int type = bundle.getInt(widgetTypeKey);
            
            // For example, styles {4, 7} with type 7 gives position 1, and a name "w" at index 1
            // becomes "w_3d"; a position of -1 means the type is not listed.
            int position = -1;
            int[] styles = context.getResources().getIntArray(R.array.styletypelist);
            for (int i = 0; i < styles.length; i++) {
                if (styles[i] == type) {
                    position = i;
                    break;
                }
            }
            
            if (position != -1) {
                String[] layouts = context.getResources().getStringArray(R.array.layoutidlist);
                if (position < layouts.length) {
                    String layout = layouts[position] + "_3d";
                    int resId = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
                    Log.i("TEST", layouts[position]);
                    widget = (GoWidget3DFrame) inflater.inflate(resId, null);
                    Log.i("TEST", widget + "");
                }
            }
            
        } catch (Exception e) {
        }
        
        
        
        return widget;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
