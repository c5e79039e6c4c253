package com.evrotia.go.account.request.task;

/**
 * 请求结果回调
 */
public interface Callback
{
	/** 收到并解析了服务器的返回 */
	void onResponse(Response response);

	/** 返回内容无法解析 */
	void onFailure();

	/** 没有返回内容 */
	void onNoResponse();
}
