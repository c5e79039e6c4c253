/*
 * Signs in to Drive and fills the shared DriveManager state in order: credential, tree, a Drive
 * service built from that credential, then the account name, which goes to callback.onSuccess. Any
 * failure becomes an IOException, so one handler reports the login-failed message with the display
 * name.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;

import java.io.IOException;

final class DriveLoginTask implements Runnable {
	final Context context;

	final DriveManager manager;

	final String accountAlias;

	final String accountName;

	final String displayName;

	final TransferCallback callback;

	DriveLoginTask(DriveManager driveManager, String accountName, String accountAlias, Context context, TransferCallback callBack, 
			String displayName) {
		this.manager = driveManager;
		this.accountName = accountName;
		this.accountAlias = accountAlias;
		this.context = context;
		this.callback = callBack;
		this.displayName = displayName;
	}

	@Override
	public final void run() {
		try {
			// accountName takes priority over accountAlias; if both are empty, the credential the
			// manager already holds is kept.
			if (!TextUtils.isEmpty(accountName)) {
				manager.credential = DriveManager.getOauthCredentialByTokenId(accountName);
			} else if (!TextUtils.isEmpty(accountAlias)) {
				manager.credential = DriveManager.getOauthCredential(GoogleDriveBrowserActivity.authCode);
			}

			// Null means no credential could be obtained.
			if (manager.credential == null) {
				throw new IOException();
			}
			DriveHelper preferences = new DriveHelper(context);
			manager.initTree(new DriveHelper(context));
			manager.driveService = DriveManager.getDriveService(manager.credential);
			// Load and store the account info if the current one is not usable
			if (!DriveManager.isValidAccountName(manager.accountName)) {
				try {
					manager.accountName = DriveManager.getGoogleAccountName(manager.credential);
					DriveManager.initTree(preferences, manager.accountName);
				} catch (DriveException e) {
					throw new IOException();
				}
			}
			callback.onSuccess(manager.accountName);
        } catch (final IOException e) {
            // Login failed; report it to the caller.
            if (callback != null) {
            	callback.onError(16776968, context.getString(R.string.login_failed, displayName), null);
            }
        }
	}
}
