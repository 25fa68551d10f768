/*
 * Builds and holds the one OkHttpClient that OkRequest uses, with 20-second connect, read and
 * write timeouts and a LogInterceptor, and offers helpers that cancel its calls by tag or all at
 * once. The client sits in a static field that is set only after getOkHttp has run.
 */
package com.Mibetix.idealoa.model.net;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkUtil {
    public static OkHttpClient okHttpClient;
    private static OkUtil okUtil;
    private int connectTime=20000;
    private OkUtil(){
        okHttpClient=new OkHttpClient.Builder()
                .connectTimeout(connectTime, TimeUnit.MILLISECONDS)
                .readTimeout(connectTime, TimeUnit.MILLISECONDS)
                .writeTimeout(connectTime, TimeUnit.MILLISECONDS)
                .addInterceptor(new LogInterceptor())
                .build();
    }

    public static OkUtil getOkHttp() {
        if(okUtil == null){
            synchronized (OkUtil.class){
                if(okUtil == null){
                    okUtil=new OkUtil();
                }
            }
        }
        return okUtil;
    }

    /**
     * tag must be non-null; each queued or running call is matched by equals against its request
     * tag, which OkRequest sets to requestKey.
     */
    public void cancelCall(Object tag){
        List<Call> calls = new ArrayList<>(okHttpClient.dispatcher().queuedCalls());
        calls.addAll(okHttpClient.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
    /**
     * 取消所有Call
     */
    public void cancelAllCall(){
        try {
            okHttpClient.dispatcher().runningCalls();
            // Cancels every call, then caps concurrent requests at 30 for later calls.
            okHttpClient.dispatcher().cancelAll();
            okHttpClient.dispatcher().queuedCalls();
            okHttpClient.dispatcher().setMaxRequests(30);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
