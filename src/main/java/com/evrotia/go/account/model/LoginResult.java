/*
 * Response model for login results. The constructor presets the token holder, an empty permission
 * list and the credential holder. The ticket, request token and secret, and redirect URL stay null
 * until filled.
 */
package com.evrotia.go.account.model;

import java.util.ArrayList;
import java.util.List;

import com.evrotia.go.account.request.task.Response;

/**
 * <br>类描述:登录信息封装实体
 * 
 */
public final class LoginResult extends Response {
    public AccountTicket ticket; 
    public TokenHolder tokenHolder;
    public String requestToken;
    public String requestSecret;
    public List<Auth> permissions;
    public CredentialHolder credentialHolder;
    public String redirectUrl;
    
   public LoginResult() {
	   
	   	tokenHolder = new TokenHolder();
	   	permissions = new ArrayList<Auth>();
	   	credentialHolder = new CredentialHolder();
	   	
   }
    
    
}
