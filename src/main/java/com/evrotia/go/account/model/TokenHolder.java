/*
 * Response wrapping an AccountProfile, preset empty so token starts non-null.
 */
package com.evrotia.go.account.model;

import com.evrotia.go.account.request.task.Response;

/**
 * <br>功能简述: TokenHolder实体,持有账号token信息
 */
public final class TokenHolder extends Response {
    
   public TokenHolder() {
    
    	token = new AccountProfile();
    }
	
	//profile数据
	public AccountProfile token;
}
