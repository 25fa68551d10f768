/*
 * OkHttp interceptor that logs each request's method and URL and each response's code and body
 * text, then passes the response on unchanged.
 */
package com.Mibetix.idealoa.model.net;

import com.Mibetix.idealoa.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印请求和返回, 返回体留给调用者读取
 */
public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtil.logE("LogInterceptor", "请求：" + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // peekBody copies at most 1 MiB (1048576 bytes) without consuming the body, so the caller
        // can still read it; longer bodies are logged cut short.
        LogUtil.logE("LogInterceptor", "返回：" + response.code() + " " + response.peekBody(1024 * 1024).string());
        return response;
    }
}
