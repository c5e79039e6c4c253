/*
 * Runs the owner's token refresh once on an AsyncTask background thread, started by
 * BoxCloudProvider's constructor when stored credentials are present; it returns null and reports
 * nothing to callers.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.os.AsyncTask;

/**
 * update token
 * 
 */
final class AuthenticateTask extends AsyncTask<Object, Void, Object> {
    /**
     * 所属的BoxCloudProvider
     */
    final BoxCloudProvider owner;

    /**
     * constructor.
     * @param owner 所属的BoxCloudProvider
     */
    AuthenticateTask(BoxCloudProvider owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            owner.authenticate();
        } catch (com.box.b.b.a e) {
            // Failures are only printed; the owner is never told of them.
            e.printStackTrace();
        } catch (com.box.a.d.d e) {
            e.printStackTrace();
        } catch (com.box.a.d.a e) {
            e.printStackTrace();
        }
        return null;
    }
}
