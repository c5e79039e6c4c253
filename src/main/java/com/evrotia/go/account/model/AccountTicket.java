/*
 * Wraps one ticket string kept in SharedTokenStore: load reads it back and turns a null or empty
 * value into a null ticket, save writes it only when it is non-empty, and clear empties both the
 * object and the whole store.
 */
package com.evrotia.go.account.model;

import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.account.util.SharedTokenStore;

/**
 * 票据(ticket)存储类
 * 
 */
public final class AccountTicket {
	protected String[] parts = null;
	private String ticket;



	public AccountTicket(String str) {
		ticket = str;
	}

	/**
	 * <br>功能简述: 读取已保存的票据
	 * @param ctx
	 * @return 票据为空时返回null
	 */
	public static AccountTicket load(Context ctx) {
		// The token is wrapped before checking, so a stored null or empty string both end in a
		// null return.
		AccountTicket ticket  = new AccountTicket(SharedTokenStore.getToken(ctx));
		// 票据为空那么就返回null
		if (TextUtils.isEmpty(ticket.getTicket())) {  
			ticket = null;
		}

		return ticket;
	}
	
	/**
	 * 
	 * <br>功能简述:保存票据
	 * <br>功能详细描述: 并且持久化
	 * @param ctx
	 */
	public void save(Context ctx) {
		// An empty ticket writes nothing, so whatever the store already holds stays in place.
		if (!TextUtils.isEmpty(ticket)) {
			SharedTokenStore.saveToken(ctx, this.toString());
		} 
	}
	
	/**
	 * <br>功能简述:清空票据数据
	 * @param ctx
	 */
	public void clear(Context ctx) {
		if (null != ticket) {
			ticket = null;
		}
		// Runs even when the ticket is already null, and removes every stored token.
		SharedTokenStore.clearAllTokens(ctx);
	}

	/**
	 * @return the ticket
	 */
	public String getTicket() {
		return ticket;
	}

	@Override
	public String toString() {
		String resultStr = ticket;
		return resultStr;
	}

}
