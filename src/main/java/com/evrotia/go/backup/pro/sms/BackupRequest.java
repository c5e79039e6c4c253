/*
 * Parameters for one SMS backup: output path, optional password encryption, and the Handler that
 * receives progress messages.
 */
package com.evrotia.go.backup.pro.sms;

import android.os.Handler;

public final class BackupRequest {
    public String path;
    public boolean encrypt;
    public String password;
    public Handler handler;
}
