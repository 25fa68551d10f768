/*
 * Contract for sending requests from a parameter map, a request type that selects the encoding, a
 * request key and a callback, with cancel to stop them.
 */
package com.Mibetix.idealoa.model.net;

import java.util.Map;

public interface NetRequest {

    void onGetReq(Map<String, Object> paramsMap, String reqType, String requestKey, ReqCallback backResult);

    void onPostReq(Map<String, Object> paramsMap, String reqType, String requestKey, ReqCallback backResult);

    /**
     * The extra url sends the post to that address instead of the default server.
     */
    void onPostReq(Map<String, Object> paramsMap, String reqType, String url, String requestKey, ReqCallback backResult);

    void cancel();
}
