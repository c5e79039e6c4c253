/*
 * Turns the server's JSON root into a Response for Callback.
 */
package com.evrotia.go.account.request.task;

import org.json.JSONObject;

/**
 * 把服务器返回的JSON解析为Response
 */
public interface Parser
{
	Response parse(JSONObject root);
}
