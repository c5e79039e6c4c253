/*
 * Moves the title check onto the client's handler. This thread only posts the task, and the page
 * title is read on the handler's thread.
 */
package com.evrotia.go.account.usercenter;

final class PageFinishedThread extends Thread {
	final UserCenterWebViewClient webClient;

	PageFinishedThread(UserCenterWebViewClient client) {
		this.webClient = client;
	}

	@Override
    public final void run() {
		this.webClient.handler.post(new TitleCheckTask(this));
	}
}
