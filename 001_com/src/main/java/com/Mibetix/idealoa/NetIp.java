/*
 * Holds the mutable server address and builds the JSON envelope sent with each request.
 */
package com.Mibetix.idealoa;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器地址和请求报文
 */
public class NetIp {

    public static final String REQUEST_KEY = "requestKey";
    public static final String PARAMS = "params";

    /**
     * 服务器地址, 运行和测试时可改为本机地址
     */
    public static String serverUrl = "http://203.0.113.10:8089/AppRoot/index_Public.html";

    /**
     * Wraps the key and parameters as one object, e.g. key getList with account a01 gives
     * {"requestKey":"getList","params":{"account":"a01"}}.
     */
    public static String getBaseParams(String requestKey, JSONObject params) throws JSONException {
        JSONObject baseObj = new JSONObject();
        baseObj.put(REQUEST_KEY, requestKey);
        baseObj.put(PARAMS, params);
        return baseObj.toString();
    }
}
