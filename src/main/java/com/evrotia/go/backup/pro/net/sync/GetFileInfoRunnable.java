/*
 * Looks up one Dropbox path through the owning DropboxManager's api, wraps the entry as a
 * DropboxEntry and reports it through a TransferCallback. Each caught exception type sets an error
 * code and message in fields. The finally block then picks onSuccess or onError by whether an
 * active entry was obtained, so a non-null callback hears exactly one outcome per run.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.text.TextUtils;

import com.evrotia.go.backup.pro.appwidget.DebugLog;

final class GetFileInfoRunnable implements Runnable {
    final DropboxManager owner;
    private TransferCallback callback;
    private String path;
    private SyncItem fileInfo;
    private int errorCode;
    private String errorMessage;

    public GetFileInfoRunnable(DropboxManager parent, String path,
            TransferCallback callback) {
        owner = parent;
        // A null or empty path is logged, flushed and rejected before any field is set.
        if (TextUtils.isEmpty(path))
            {
            DebugLog.log("DropboxManager", "GetFileInfoRunnable : "
                    + "path = " + path + "\n");
            DebugLog.flush();
            throw new IllegalArgumentException("invalid path!");
            }
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            com.dropbox.client2.f entry = owner.api.b(path);
            fileInfo = new DropboxEntry(entry, owner.api);
        } catch (com.dropbox.client2.a.j e) {
            errorCode = 16776967;
            errorMessage = "This app wasn't authenticated properly.";
        } catch (com.dropbox.client2.a.h e) {
            // For example, e.b of 404 gives 16776970, the FileMissingException code, and 406 gives
            // 16776974. 304 and every other value give 16777215.
            if (e.b != 304) {
                if (e.b == 404) {
                    errorCode = 16776970;
                } else if (e.b == 406) {
                    errorCode = 16776974;
                } else {
                    errorCode = 16777215;
                }
            } else {
                errorCode = 16777215;
            }
            errorMessage = e.a.b;
            // Falls back to e.a.a when e.a.b holds no message.
            if (errorMessage == null) {
                errorMessage = e.a.a;
            }
        } catch (com.dropbox.client2.a.c e) {
            errorCode = 16776961;
            errorMessage = "Network error.";
        } catch (com.dropbox.client2.a.a e) {
            errorCode = 16777215;
            errorMessage = "unknown error.";
        } catch (Exception e) {
            // unknown error
            e.printStackTrace();
            errorCode = 16777215;
            errorMessage = "unknown error.";
        } finally {
            if (callback != null){
                if (fileInfo != null) {
                    // An entry that exists but is inactive is reported as missing, with code
                    // 16776970 and no message.
                    if (fileInfo.isActive() == false) {
                        callback.onError(
                                16776970, null, null);
                    } else {
                        callback.onSuccess(fileInfo);
                    }
                } else {
                    callback.onError(errorCode, errorMessage, null);
                }
            }
        }
    }
}
