package com.evrotia.go.account.util;

import java.io.IOException;

import org.json.JSONObject;

public final class JsonSigner {

    public static JSONObject signJson(JSONObject jsonObject, String pkgName) {
        JSONObject result = null;
        if (jsonObject != null) {

            String stringSrcData = com.evrotia.go.account.net.DeviceInfo.buildFunUrl(jsonObject, pkgName);
            try {
                result = com.evrotia.go.account.net.DeviceInfo.postForJson(stringSrcData, jsonObject.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
