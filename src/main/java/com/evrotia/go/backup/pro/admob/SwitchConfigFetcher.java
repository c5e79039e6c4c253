/*
 * A background thread that requests the ad switch config with an HTTP GET and stores the result.
 * The query carries pid 6, country, channel, GOID, version, premium state and the last server
 * timestamp. A 200 response is parsed as JSON, and its switches array is appended to the cached
 * list. The new timestamp, the list and the limits are then saved, and an update broadcast is
 * sent. Non-200 responses and a missing switches array change nothing.
 */
package com.evrotia.go.backup.pro.admob;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sytadex.go.gostaticsdk.StatisticsManager;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.stat.AppStateHelper;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class SwitchConfigFetcher extends Thread {
	final Context context;

	SwitchConfigFetcher(Context context) {
		super();
		this.context = context;
	}

	@Override
	public final void run() {
		StringBuilder url = new StringBuilder();
		// The host comes from the adconfig.host system property, with a default name used when the
		// property is not set.
		url.append("http://" + System.getProperty("adconfig.host", "adconfig.example") + "/webcontent/function/getAdmobCon.jsp?");
		url.append("pid=6");//调用端的pid
		url.append("&country=" + FileUtils.getCountry(context));
		url.append("&channel=" + AppStateHelper.getChannel(context));
		url.append("&goid=" + StatisticsManager.getGOID(context));
		url.append("&vercode=" + FileUtils.getVersionCode(context));
		url.append("&vername=" + FileUtils.getVersionName(context));
		url.append("&isvip=0");
		url.append("&ispremium=" + (PurchaseHelper.isPurchased(context) ? 1 : 0));
		
		// This is the value from the previous successful response, or 0 if none was stored or the
		// read failed.
		long timestamp = AdmobTimeUtil.readTimestamp(context);
		url.append("&timestamp=" + timestamp);
		String requestUrl = url.toString();
		Log.d("devtest","request url : " + requestUrl);
		HttpGet request = new HttpGet(requestUrl);
		// The connect and socket timeouts are both 15 seconds, given in milliseconds.
		request.getParams().setParameter("http.connection.timeout", 15000);
		request.getParams().setParameter("http.socket.timeout", 15000);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			if(statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				String result = EntityUtils.toString(entity, "UTF-8");
				JSONObject obj = new JSONObject(result);
				Log.d("devtest","response obj : " + obj.toString());
				JSONArray array = obj.optJSONArray("switches");
				if(array != null) {
					int total = array.length();
					AdSwitchCache.getInstance(context);
					// Starts from the currently cached switches, so the parsed entries are
					// appended after them instead of replacing them.
					List<SwitchInfo> list = AdSwitchCache.toList(AdSwitchCache.getInstance(context).getSwitches());
					for(int i=0; i<total; i++) {
						JSONObject switchObj = array.optJSONObject(i);
						// Elements that are not objects are skipped, but i still advances, so ids
						// follow the array position.
						if(switchObj != null) {
							SwitchInfo info = new SwitchInfo();
							info.id = i;
							info.pid = switchObj.optInt("pid");
							info.posId = switchObj.optInt("adpos");
							// Only a swich value of exactly 2 counts as on; missing fields read as
							// 0 through optInt.
							info.switchOn = (switchObj.optInt("swich") == 2);
							info.enterTimesShow = switchObj.optInt("pl");
							info.timesPerDay = switchObj.optInt("st");
							list.add(info);
						}
					}
					
					int adLimit = obj.optInt("adlimit");
					int perTime = obj.optInt("pertime");
					// Defaults to 0 when absent, and the next request then sends that 0.
					long date = obj.optLong("timestamp", 0);
					
					try {
						new AdPreferences(context, "admob_util_sp").putLong("timestamp", date);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					AdSwitchCache.getInstance(context).saveSwitches(list, adLimit, perTime);
					
					Intent intent = new Intent("gobackupex.admob.ACTION_UPDATE_DATABASE");
					// The broadcast is sent only after saving, so receivers see the new data.
					context.sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path to release the client's connections.
			client.getConnectionManager().shutdown();
		}
	}

}
