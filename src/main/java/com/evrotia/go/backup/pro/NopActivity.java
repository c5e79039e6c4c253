package com.evrotia.go.backup.pro;

import android.app.Activity;

/**
 * Target of the progress notification: opening it does nothing but close again.
 */
public class NopActivity extends Activity {
}
