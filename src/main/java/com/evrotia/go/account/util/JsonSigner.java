package com.evrotia.go.account.util;

import java.io.IOException;

import org.json.JSONObject;

public final class JsonSigner {

    public static JSONObject signJson(JSONObject jsonObject, String pkgName) {
        JSONObject result = null;
        if (jsonObject != null) {

            String stringSrcData = com.evrotia.go.account.http.DeviceInfo.createSignature(jsonObject, pkgName);
            try {
                result = com.evrotia.go.account.http.DeviceInfo.postJson(stringSrcData, jsonObject.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
