/*
 * Builds a URL from the JSON object and servicePath through DeviceInfo, passes that URL and the
 * object's text to DeviceInfo.postForJson, and returns the JSONObject it yields.
 */
package com.evrotia.go.account.util;

import java.io.IOException;

import org.json.JSONObject;

public final class JsonSigner {

    public static JSONObject signJson(JSONObject jsonObject, String servicePath) {
        JSONObject result = null;
        // A null object or an IOException from postForJson yields null.
        if (jsonObject != null) {

            String url = com.evrotia.go.account.net.DeviceInfo.buildFunUrl(jsonObject, servicePath);
            try {
                result = com.evrotia.go.account.net.DeviceInfo.postForJson(url, jsonObject.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
