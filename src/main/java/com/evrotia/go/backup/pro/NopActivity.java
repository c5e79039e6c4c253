package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of the progress notification: opening it does nothing but close again, so a tap on the
 * notification leaves the user where they were.
 */
public class NopActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
