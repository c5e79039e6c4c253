/*
 * Adapts the native header to the page just loaded, judged by its title. The user center page gets
 * its header text, a visible menu and divider, and, if the client has a bridge, the usercenter
 * interface plus a launcher-app request. Other pages hide the menu and divider, and email pages
 * also get their own header text.
 */
package com.evrotia.go.account.usercenter;

import android.text.TextUtils;
import android.view.View;

final class TitleCheckTask implements Runnable {
	final PageFinishedThread thread;

	TitleCheckTask(PageFinishedThread thread) {
		super();
		this.thread = thread;
	}

	public final void run() {
		String title = thread.webClient.webView.getTitle();
		// A null or empty title leaves the header as it was.
		if (!TextUtils.isEmpty(title)) {
			if (title.equals("个人中心") || title.equals("User Center")) {
				// String resources are looked up by name at run time, so renaming
				// go_account_usercenter needs a matching change here.
				thread.webClient.titleView
						.setText(thread.webClient.context.getResources().getIdentifier(
								"go_account_usercenter", "string",
								thread.webClient.context.getPackageName()));
				thread.webClient.menuButton.setVisibility(View.VISIBLE);
				thread.webClient.partingLineView.setVisibility(View.VISIBLE);
				if (thread.webClient.javaScriptBridge != null) {
					thread.webClient.webView.addJavascriptInterface(
							thread.webClient.javaScriptBridge, "usercenter");
					thread.webClient.javaScriptBridge.requestGoAccountPackage();
				}
			} else {
				if (title.equals("验证邮箱") || title.equals("change email")) {
					thread.webClient.titleView
							.setText(thread.webClient.context
									.getResources()
									.getIdentifier("go_account_emailvalidate", "string",
											thread.webClient.context.getPackageName()));
				}
				if (title.equals("修改账号邮箱") || title.equals("change email")) {
					thread.webClient.titleView
							.setText(thread.webClient.context.getResources()
									.getIdentifier("go_account_emailreset", "string",
											thread.webClient.context.getPackageName()));
				}
				thread.webClient.menuButton.setVisibility(View.GONE);
				thread.webClient.partingLineView.setVisibility(View.GONE);
			}
		}
	}
}
