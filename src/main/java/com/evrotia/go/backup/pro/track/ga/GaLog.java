/*
 * Sends messages to the info log only while enabled is true.
 */
package com.evrotia.go.backup.pro.track.ga;

import android.util.Log;

public final class GaLog {

  private static boolean enabled = false;

  public static void log(String message) {
    if (enabled) {
      Log.i("TrackerLog", message);
    }
  }
}
