/*
 * Signs in to Drive and reports the account name. It builds an OAuth credential, sets up the
 * manager's tree and creates the Drive service from that credential. If the manager has no valid
 * account name, it fetches one and sets up the tree again with it. Every failure becomes an
 * IOException, so a single catch sends a login-failed message naming the constructor's
 * accountName.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;

import java.io.IOException;

final class LoginTask implements Runnable {

    private final String token;
    private final String authCode;
    private final TransferCallback callback;
    private final String accountName;
    private final Context context;
    final DriveManager manager;

    LoginTask(DriveManager manager,
              String token,
              String authCode,
              Context context,
              TransferCallback callback,
              String accountName) {
        this.manager = manager;
        this.token = token;
        this.authCode = authCode;
        this.context = context;
        this.callback = callback;
        this.accountName = accountName;
    }

    @Override
    public final void run() {
        try {
            // A non-empty token takes priority over the auth code. If both are empty, the
            // credential the manager already holds is kept.
            if (!TextUtils.isEmpty(token)) {
                manager.credential = DriveManager.getOauthCredentialByTokenId(token);
            } else if (!TextUtils.isEmpty(authCode)) {
                manager.credential = DriveManager.getOauthCredential(GoogleDriveBrowserActivity.authCode);
            }
            if (manager.credential == null) {
                // throw IO exception if the credential is still NULL here...
                throw new IOException();
            }
            DriveHelper oldHelper = new DriveHelper(context);
            manager.initTree(new DriveHelper(context));
            // Create the drive service.
            manager.driveService = DriveManager.getDriveService(manager.credential);
            // Get the account name.
            if (!DriveManager.isValidAccountName(manager.accountName)) {
                try {
                    // The name is found using the credential and then drives a second, static tree
                    // setup on the helper created earlier.
                    manager.accountName = DriveManager.getGoogleAccountName(manager.credential);
                    DriveManager.initTree(oldHelper, manager.accountName);
                } catch (DriveException e) {
                    throw new IOException(); // make it capture by earlier try-catch block
                }
            }
            // Success with login.
            callback.onSuccess(manager.accountName);
        } catch (IOException e) {
            if (callback != null) {
                // The message uses the account name given to the constructor, not the one found
                // during login.
                callback.onError(16776968, context.getString(R.string.login_failed,
                        accountName), null);
            }
        }
    }
}
