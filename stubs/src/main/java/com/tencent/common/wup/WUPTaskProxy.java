/*
 * Stand-in for the browser's upload of WUP requests to its stats server (outside this project):
 * it logs each request and keeps what was sent.
 */
package com.tencent.common.wup;

import android.util.Log;

import com.tencent.tbs.common.wup.WUPRequest;

import java.util.ArrayList;
import java.util.List;

public class WUPTaskProxy {
    public static final List<WUPRequest> sent = new ArrayList<>();

    public static boolean send(WUPRequest request) {
        Log.i("WUPTaskProxy", "send " + request.serverName + "." + request.funcName + " " + request.params.keySet());
        sent.add(request);
        return true;
    }
}
