package com.evrotia.go.account.usercenter;

import android.text.TextUtils;
import android.view.View;

final class TitleCheckTask implements Runnable {
	final PageFinishedThread paramJavaScript;

	TitleCheckTask(PageFinishedThread parame) {
		super();
		this.paramJavaScript = parame;
	}

	public final void run() {
		String title = paramJavaScript.webClient.webView.getTitle();
		if (!TextUtils.isEmpty(title)) {
			if (title.equals("个人中心") || title.equals("User Center")) {
				paramJavaScript.webClient.titleView
						.setText(paramJavaScript.webClient.context.getResources().getIdentifier(
								"go_account_usercenter", "string",
								paramJavaScript.webClient.context.getPackageName()));
				paramJavaScript.webClient.backButton.setVisibility(View.VISIBLE);
				paramJavaScript.webClient.menuText.setVisibility(View.VISIBLE);
				if (paramJavaScript.webClient.javaScriptBridge != null) {
					paramJavaScript.webClient.webView.addJavascriptInterface(
							paramJavaScript.webClient.javaScriptBridge, "usercenter");
					paramJavaScript.webClient.javaScriptBridge.requestGoAccountPackage();
				}
			} else {
				if (title.equals("验证邮箱") || title.equals("change email")) {
					paramJavaScript.webClient.titleView
							.setText(paramJavaScript.webClient.context
									.getResources()
									.getIdentifier("go_account_emailvalidate", "string",
											paramJavaScript.webClient.context.getPackageName()));
				}
				if (title.equals("修改账号邮箱") || title.equals("change email")) {
					paramJavaScript.webClient.titleView
							.setText(paramJavaScript.webClient.context.getResources()
									.getIdentifier("go_account_emailreset", "string",
											paramJavaScript.webClient.context.getPackageName()));
				}
				paramJavaScript.webClient.backButton.setVisibility(View.GONE);
				paramJavaScript.webClient.menuText.setVisibility(View.GONE);
			}
		}
	}
}
