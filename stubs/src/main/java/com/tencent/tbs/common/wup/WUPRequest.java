/*
 * Stand-in for the browser's WUP request (outside this project): a call to a stats server's
 * function with named values. It only holds what the caller puts in.
 */
package com.tencent.tbs.common.wup;

import java.util.HashMap;
import java.util.Map;

public class WUPRequest {
    public final String serverName;
    public final String funcName;
    public final Map<String, Object> params = new HashMap<>();

    public WUPRequest(String serverName, String funcName) {
        this.serverName = serverName;
        this.funcName = funcName;
    }

    public void put(String name, Object value) {
        params.put(name, value);
    }

    public void setClassLoader(ClassLoader classLoader) {
    }
}
