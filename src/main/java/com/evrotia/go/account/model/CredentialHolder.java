/*
 * Response holding a user's login data, with credentials preset to a new AccountInfo.
 */
package com.evrotia.go.account.model;

import com.evrotia.go.account.request.task.Response;

/**
 * <br>类描述:用户信息存放类 
 * 
 */
public final class CredentialHolder extends Response { 
   public CredentialHolder() {
	   
    	credentials = new AccountInfo();
    }
	
	//用户的登录数据
    public AccountInfo credentials;
}
