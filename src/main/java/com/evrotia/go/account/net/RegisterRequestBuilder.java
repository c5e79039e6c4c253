/*
 * Builds the JSON request bodies for account operations, each tagged with a funid: 1 register, 3
 * logout, 4 login, 5 permissions and 6 authorizing permissions. Every body embeds the cached
 * device object from DeviceInfo.getCommonParams. Any JSONException raised while building is
 * rethrown as IllegalArgumentException. Register, login and permissions add an "extrainfo" object
 * only when an ExtraInfo is given.
 */
package com.evrotia.go.account.net;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evrotia.go.account.model.AccountInfo;
import com.evrotia.go.account.model.Auth;
import com.evrotia.go.account.model.ExtraInfo;
import com.evrotia.go.account.util.HmacSha1;

/**
 * 用于生成各种请求
 * 
 */
public final class RegisterRequestBuilder {

	// 注册
	// structure:
	// {"funid":1,//业务号
	// "device":{},//设备信息json
	// "email":"xxx@xx.com",//邮箱
	// "password":"xx",//密码
	// "petname":"xxx",//昵称
	// "consumer_key":"xxx",
	// "extrainfo":{"launcherid":"xxx","urgtct":"xxx"}//可选
	// }
	public static JSONObject buildRegisterRequest(Context context,
			AccountInfo info, String appKey, ExtraInfo extraInfo) {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject extraJson = new JSONObject();
			// org.json removes a key whose value is null, so a null email, password, name or
			// appKey leaves that field out of the body.
			jsonObject.put("funid", 1);
			jsonObject.put("device", DeviceInfo.getCommonParams(context));
			jsonObject.put("email", info.email);
			jsonObject.put("password", info.password);
			jsonObject.put("petname", info.name);
			jsonObject.put("consumer_key", appKey);
			if (extraInfo != null) {
				extraJson.put("launcherid",
						extraInfo.getLauncherId());
				extraJson.put("urgtct", extraInfo.getUrgtct());
				// With extraInfo null, extraJson stays unused and no extrainfo key is written.
				jsonObject.put("extrainfo", extraJson);
			}
			return jsonObject;
		} catch (JSONException e) {
			throw new IllegalArgumentException(
					"get warrantypermissions Request Json has same error..");
		}
	}
	
	/**
	 * <br>功能简述:注销构造
	 * @param context
	 * @param accessToken
	 * @param ticket
	 * @return
	 */
	public static JSONObject buildLogoutRequest(Context context, String accessToken,
			String ticket) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Logout carries only funid, device, ticket and access token, with no consumer key or
			// extrainfo.
			jsonObject.put("funid", 3);
			jsonObject.put("device", DeviceInfo.getCommonParams(context));
			jsonObject.put("ticket", ticket);
			jsonObject.put("access_token", accessToken);
			return jsonObject;
		} catch (JSONException e) {
			throw new IllegalArgumentException(
					"get logout Request Json has same error..");
		}
	}
	

	// 登陆请求中的json
	// structure:
	// {"funid":4,//业务号
	// "device":{},//设备信息json
	// "username":"xxx",//用户名
	// "password":"xxx", //密码
	// "accounttype":"xxx", //账号类型
	// "consumer_key":"xxx",
	// "validatecode":"xxx",
	// "extrainfo":{"launcherid":"xxx","urgtct":"xxx"}//可选
	// }
	/**
	 * 拼装登陆请求用的json对象
	 * 
	 * @param context
	 * @param appKey
	 * @param validateCode
	 * @param info
	 * @param extraInfo
	 * @return
	 */
	public static JSONObject buildLoginRequest(Context context, String appKey,
			String validateCode, AccountInfo info, ExtraInfo extraInfo) {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject extraJson = new JSONObject();
			jsonObject.put("funid", 4);
			jsonObject.put("device", DeviceInfo.getCommonParams(context));
			jsonObject.put("username", info.name);
			jsonObject.put("password", info.password);
			// Sent as a number, which is 1 unless the caller changed AccountInfo.accountType.
			jsonObject.put("accounttype", info.accountType);
			jsonObject.put("consumer_key", appKey);
			jsonObject.put("validatecode", validateCode);
			if (extraInfo != null) {
				extraJson.put("launcherid",
						extraInfo.getLauncherId());
				extraJson.put("urgtct", extraInfo.getUrgtct());
				jsonObject.put("extrainfo", extraJson);
			}
			return jsonObject;
		} catch (JSONException e) {
			throw new IllegalArgumentException(
					"get Login Request Json has same error..");
		}
	}

	// structure:
	// {"funid": 5,
	// "device": {},
	// "ticket": "xxx",
	// "consumer_key": "xxx",
	// "validatecode": "xxx",
	// "extrainfo":{"launcherid":"xxx","urgtct":"xxx"}//可选
	// }
	/**
	 * 封装permissions请求用的json对象
	 * 
	 * @param context
	 * @param ticket
	 * @param appKey
	 * @param extraInfo
	 * @param validateCode
	 * @return
	 */
	public static JSONObject buildPermissionsRequest(Context context,
			String ticket, String appKey, ExtraInfo extraInfo,
			String validateCode) {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject extraJson = new JSONObject();
			// 业务号
			jsonObject.put("funid", 5);
			// 公共参数
			jsonObject.put("device", DeviceInfo.getCommonParams(context));
			jsonObject.put("ticket", ticket);
			jsonObject.put("consumer_key", appKey);
			// validatecode is passed through as given; this builder does not compute it.
			jsonObject.put("validatecode", validateCode);
			// 额外的信息
			if (extraInfo != null) {
				extraJson.put("launcherid",
						extraInfo.getLauncherId());
				extraJson.put("urgtct", extraInfo.getUrgtct());
				jsonObject.put("extrainfo", extraJson);
			}
			return jsonObject;
		} catch (JSONException e) {
			throw new IllegalArgumentException(
					"get Permissions Request Json has same error..");
		}
	}

	// {"funid": 6, // 授予 warrantypermissions
	// "device": {},
	// "request_token" : "xxx",
	// "authids" : [1,2], // 要赋予用户的权限
	// "validatecode": "xxx", // 对 request_token + "&" + authids 的签名
	// }
	/**
	 * 封装用户permissions认证所需要user信息json对象
	 * 
	 * @param context
	 * @param requestToken
	 * @param auths
	 * @param requestSecret
	 * @return
	 */
	public static JSONObject buildAuthorizePermissionsRequest(Context context,
			String requestToken, List<Auth> auths, String requestSecret) {

		JSONObject jsonObject = new JSONObject();

		JSONArray authIds = new JSONArray();

		// Ids keep the list's order, which matters because the signature covers the serialized
		// array: ids 1 and 2 give "[1,2]", and an empty list gives "[]".
		for (Auth auth : auths) {

			authIds.put(auth.id);

		}
		// 对字串进行签名
		String validateCode = HmacSha1.hmacSha1(requestToken + "&"
				+ authIds.toString(), requestSecret);
		// The validatecode already signs requestToken, "&" and the array text, for example
		// "tok&[1,2]", keyed with requestSecret; it is computed before this try, so failures there
		// are not wrapped.
		try {
			jsonObject.put("funid", 6);
			jsonObject.put("device", DeviceInfo.getCommonParams(context));
			jsonObject.put("request_token", requestToken);
			// The same array object is stored, so the body carries exactly the text that was
			// signed.
			jsonObject.put("authids", authIds);
			jsonObject.put("validatecode", validateCode);
			return jsonObject;
		} catch (JSONException e) {
			throw new IllegalArgumentException(
					"get warrantypermissions Request Json has same error..");
		}
	}

}
