/*
 * Opens a session as a Callable. It wraps the result of api.b in a DropboxAccount, or throws a
 * CloudException whose code and message depend on which exception was caught.
 */
package com.evrotia.go.backup.pro.net.sync;

import java.util.concurrent.Callable;

final class SessionOpener implements Callable {
	final DropboxManager task;

	SessionOpener(DropboxManager task) {
		this.task = task;
	}

	private CloudAccount openSession() throws Exception {
		int errorCode = 0;
		String errorMessage = null;
		DropboxAccount account = null;

		try {
			account = new DropboxAccount(task.api.b());

		} catch (com.dropbox.client2.a.j e) {
			errorCode = 16776967;
			errorMessage = "This app wasn't authenticated properly.";

		} catch (com.dropbox.client2.a.c e) {
			errorCode = 16776961;
			errorMessage = "Network error";

		} catch (com.dropbox.client2.a.e e) {
			errorCode = 16776965;
			errorMessage = "Dropbox error";

		} catch (com.dropbox.client2.a.h e) {
			errorCode = 16777215;
			errorMessage = "Dropbox error";

		} catch (com.dropbox.client2.a.a e) {
			errorCode = 16777215;
			errorMessage = "Unknown error";

		} catch (Exception e) {
			errorCode = 16777215;
			errorMessage = "Unknown error";
		}

		// Every code set above is positive, so any caught exception ends in this throw. Only a
		// call that completes returns the account.
		if (errorCode > 0) {
			throw new CloudException(errorCode, errorMessage);
		}

		return account;
	}

	@Override
	public final Object call() throws Exception {
		return openSession();
	}
}
