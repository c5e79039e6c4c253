/*
 * Gathers device and app details for account requests and sends JSON bodies by synchronous HTTP
 * POST. getCommonParams builds the shared "device" object once and caches it in a static field.
 * That object holds a file-persisted device id, the OS and app versions, the locale tag, the
 * network type and the screen size. buildFunUrl forms endpoint URLs from host, and postForJson
 * performs the request and returns the reply parsed as JSON, or null.
 */
package com.evrotia.go.account.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.evrotia.go.account.errors.WriteException;
import com.evrotia.go.account.util.FileStore;

/**
 * 存放与设备相关的信息
 * 
 */
public final class DeviceInfo {
	/**
	 * Server host, read from the goaccount.host system property at class load, with a fixed
	 * default; ApiUrls and buildFunUrl both build URLs from it.
	 */
	public static String host = System.getProperty("goaccount.host", "account.goforandroid.com");
	/** 存放一些设备信息 */
	private static JSONObject commonParams = null;

	// 应用版本号
	public static String appVersion = "2.20";
	// 系统版本
	public static String systemVersion = null;
	// 设备唯一标识
	private static String deviceId = null;

	/**
	 * 获取语言Tag
	 * 
	 * @return
	 */
	public static String getLocaleTag() {
		// Joins language and country with a dash, for example "zh-CN"; a locale with no country
		// gives a trailing dash such as "en-".
		Locale locale = Locale.getDefault();
		return String.format("%s-%s", locale.getLanguage(),
				locale.getCountry());
	}

	/**
	 * 生成业务请求路径
	 * 
	 * @param json
	 * @param prefix
	 * @return
	 */
	public static String buildFunUrl(JSONObject json, String prefix) {
		String result = null;
		// 获取fun
		String funId = json.optString("funid");
		// 不为空生成对应链接
		if (funId != null && funId.length() > 0) {
			result = "http://" + host + prefix + "?funid=" + funId + "&rd="
					+ String.valueOf(new Random().nextInt());
		}

		return result;
	}

	/**
	 * 同步构造请求，数据返回为json
	 * 
	 * @param url
	 * @param body
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static JSONObject postForJson(String url, String body)
			throws IOException {
		DefaultHttpClient httpClient;
		// 同步 获取结果
		JSONObject resultObj = null;

		BasicHttpParams httpParams = new BasicHttpParams();

		// Connect timeout is 20 seconds and socket read timeout is 30 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);

		httpClient = new DefaultHttpClient(httpParams);

		String host = "";
		if (!TextUtils.isEmpty(host)) {
			HttpHost proxy = new HttpHost(host, 0); // HttpHost(host, port)
			httpClient.getParams().setParameter("http.route.default-proxy",
					proxy);
		}

		try {
		// 直接拼出字符串提交，不做request类转换
		HttpResponse response = postRequest(url, // the full URL
				body, // the json being posted
				httpClient); // reuses client

		// postRequest returns null when sending fails, and an unparseable body is only logged, so
		// the caller gets null in both cases; an IOException while reading the body still
		// propagates.
		if (response != null) {
			// 同步 直接得到结果返回
			String resp = EntityUtils.toString(response.getEntity(), "utf-8");
			// 返回的json数据
			if (resp != null) {
				try {
					resultObj = new JSONObject(resp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		} finally {
			// A new client is created per call, and shutting down its connection manager in
			// finally releases its connections whether reading succeeded or threw.
			httpClient.getConnectionManager().shutdown();
		}
		return resultObj;
	}

	/*
	 * 发送POST请求，返回HttpResponse，失败时返回null
	 */
	private static HttpResponse postRequest(String serviceUrl,
			String postRequest, DefaultHttpClient httpClient) {
		HttpResponse response = null;
		try {
			HttpPost request = new HttpPost(serviceUrl);
			StringEntity uploadEntity = new StringEntity(postRequest, "utf-8");
			request.setEntity(uploadEntity);
			response = httpClient.execute(request);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 获取设备及应用信息
	 * 
	 * @param context
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject getCommonParams(Context context)
			throws JSONException {
		// Built only on the first call; later calls return the same object, so language, network
		// type and screen size keep their first-call values.
		if (commonParams == null) {
			commonParams = new JSONObject();
			// 设备唯一id
			String deviceId = getDeviceId(context);
			commonParams.accumulate("deviceid", deviceId);
			// 系统版本
			if (systemVersion == null) {
				systemVersion = Build.VERSION.RELEASE.replace(" ", "");
			}
			// After spaces are removed, an empty release string is sent as "0".
			if (systemVersion == null || systemVersion.length() <= 0) {
				systemVersion = "0";
			}
			commonParams.accumulate("sys", systemVersion);
			// 应用版本
			commonParams.accumulate("version", appVersion);
			// 语言
			String language = getLocaleTag();
			commonParams.accumulate("language", language);
			// 网络类型
			String tmpNetType = getNetworkType(context);
			commonParams.accumulate("nettype", tmpNetType);
			// 手机分辨率
			String screenSize = getScreenSize(context);
			commonParams.accumulate("dpi", screenSize);
		}
		return commonParams;
	}

	/**
	 * 获取屏幕信息
	 * 
	 * @return
	 */
	public static String getScreenSize(Context context) {
		String size = "0";
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Without a window manager the result is "0"; otherwise it is width*height in pixels, for
		// example "1080*1920".
		if (wm == null) {
			return size;
		}
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		size = String.valueOf(dm.widthPixels) + "*" + dm.heightPixels;
		return size;
	}

	/**
	 * 获取手机当前的网络类型
	 * 
	 * @return
	 */
	private static String getNetworkType(Context context) {
		String result = null;
		// Yields the lower-cased type name, plus "-" and the extra info when present, for example
		// "wifi"; with no active network, the call on info throws inside this try and the result
		// is null.
		try {
			// 获取网络状态
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 活动的网络信息
			NetworkInfo info = cm.getActiveNetworkInfo();
			// 获取网络类型
			result = info.getTypeName().toLowerCase();
			// 获取额外信息
			String extraInfo = info.getExtraInfo();
			if (!TextUtils.isEmpty(extraInfo)) {
				result += "-" + extraInfo;
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	/**
	 * 获取手机唯一标识
	 * 
	 * @param context
	 * @return
	 */
	private static String getDeviceId(Context context) {
		// The id is cached in a static field. Otherwise it is read from mobile-code.loc, and if
		// that fails or is empty, a 32-character UUID without dashes is created and written back.
		// A failed write is only logged, so a later process creates a different id.
		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}
		try {
			deviceId = FileStore.readFile(context, "mobile-code.loc");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = UUID.randomUUID().toString().replaceAll("-", "");
				try {
					FileStore.writeFile(context, deviceId, "mobile-code.loc");
				} catch (WriteException e) {
					e.printStackTrace();
				}
			}
		}

		return deviceId;
	}
}
