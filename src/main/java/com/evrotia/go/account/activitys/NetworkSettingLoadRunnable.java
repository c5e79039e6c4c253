package com.evrotia.go.account.activitys;

/** 
 * <br>类描述: 加载网页操作
 */
final class NetworkSettingLoadRunnable implements Runnable {
	final NetworkSettingActivity activity;
	private final String url;
	
	/**
	 * 构造函数
	 * @param nw 外部类引用
	 * @param url 网址
	 */
	NetworkSettingLoadRunnable(NetworkSettingActivity nw, String url) {
		activity = nw;
		this.url = url;
	}

	/**
	 * Loads the URL fixed at construction. Run it on the UI thread, where WebView calls belong.
	 */
	@Override
	public final void run() {
		activity.webView.loadUrl(url);
	}
	
}
