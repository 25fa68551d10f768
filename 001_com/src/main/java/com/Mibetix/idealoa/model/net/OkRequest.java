/*
 * Sends the app's HTTP requests through one shared OkHttp client and hands each outcome back to a
 * ReqCallback on the Handler's thread. Callers use getInstance and then onGetReq or onPostReq,
 * which choose a form post, a JSON post, a JSON post to a given URL or a file download by looking
 * for a marker inside reqType. Every request is queued asynchronously and tagged with requestKey.
 * A response body or downloaded file goes to dealResponse, and any IO error or non-2xx status goes
 * to dealFailure, both of which post to the Handler. The last started call and the JSON header are
 * kept in instance fields shared by all callers.
 */
package com.Mibetix.idealoa.model.net;

import android.os.Handler;
import android.text.TextUtils;

import com.Mibetix.idealoa.NetIp;
import com.Mibetix.idealoa.SingleVal;
import com.Mibetix.idealoa.utils.CloseUtils;
import com.Mibetix.idealoa.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkRequest implements NetRequest{
    public final MediaType MEDIA_JSON = MediaType.parse("application/json; charset=utf-8");//json类型
    private static OkRequest okRequest;
    private OkHttpClient okHttpClient;
    private Handler handler;
    private Headers header;
    private Call call;
    public static int callIndex=0;
    private final MediaType MEDIA_IMAGE = MediaType.parse("image/jpeg; charset=utf-8");//图片类型

    /**
     * Takes the client built by OkUtil, so getOkHttp must run before its static field is read. The
     * no-arg Handler binds to the Looper of the thread that first calls getInstance, and every
     * callback later runs there, so that thread needs a Looper. The download folder is created up
     * front so getDownReq can open files in it.
     */
    private OkRequest() {
        OkUtil.getOkHttp();
        okHttpClient = OkUtil.okHttpClient;
        handler = new Handler();
        File downPathFile= new File(SingleVal.downPath);
        if(!downPathFile.exists()){
            downPathFile.mkdirs();
        }
    }

    /**
     * Double-checked lazy singleton; all callers share one instance and therefore share its header
     * and call fields.
     */
    public static OkRequest getInstance() {
        if (okRequest == null) {
            synchronized (OkRequest.class) {
                if (okRequest == null) {
                    okRequest = new OkRequest();
                }
            }
        }
        return okRequest;
    }

    /**
     * Only reqType values containing GET_DOWN do anything; any other type returns without a
     * request or a callback.
     */
    @Override
    public void onGetReq(Map<String, Object> paramsMap, String reqType, String requestKey, ReqCallback backResult) {
        if (reqType.contains("GET_DOWN")){
            getDownReq(paramsMap, requestKey, backResult);
        }
    }
    //request的post请求
    @Override
    public void onPostReq(Map<String, Object> paramsMap, String reqType, String requestKey,ReqCallback backResult) {
        // POST_JSON is checked first, so a type containing both markers is sent as JSON; a type
        // with neither sends nothing and calls nothing back.
        if (reqType.contains("POST_JSON")){
            postJsonReq(paramsMap, requestKey,backResult);
        }else if(reqType.contains("POST_FORM")){
            postFormReq(paramsMap, requestKey,backResult);
        }
        // The body is built synchronously before this point, so clearing is possible here, but the
        // caller gets its map back empty and must not rely on its contents afterwards.
        if(paramsMap !=null){
            paramsMap.clear();
        }
    }
    //带url的请求
    @Override
    public void onPostReq(Map<String, Object> paramsMap, String reqType, String url, String requestKey, ReqCallback backResult) {
        // Only JSON_URL types are sent here, and the given url takes the place of NetIp.serverUrl.
        if (reqType.contains("JSON_URL")){
            postJsonWithUrlReq(paramsMap, requestKey,url,backResult);
        }
        if (paramsMap != null){
            paramsMap.clear();
        }
    }

    @Override
    public void cancel(){
        // Once this instance has started any call, this cancels every queued and running call on
        // the shared client, not only the one stored in the field.
        if(call !=null){
            okHttpClient.dispatcher().cancelAll();
        }
    }

    private void postFormReq(Map<String, Object> paramsMap, String requestKey,ReqCallback backResult) {
        // requestKey is added first under NetIp.REQUEST_KEY, then each map entry is turned to text
        // with String.valueOf, so a null value is sent as null; for example {id=5} gives the
        // REQUEST_KEY field plus id=5.
        FormBody.Builder formBuilder = new FormBody.Builder().add(NetIp.REQUEST_KEY, requestKey);
        if(paramsMap !=null){
            for(String strKey:paramsMap.keySet()){
                formBuilder.add(strKey, String.valueOf(paramsMap.get(strKey)));
            }
        }
        // Form posts carry no custom header; the tag lets OkUtil.cancelCall find this call by
        // requestKey.
        Request request = new Request.Builder()
                .url(NetIp.serverUrl)
                .post(formBuilder.build())
                .tag(requestKey)
                .build();
        executeCall(request,backResult);
    }
    //下载文件到SingleVal.downPath, requestKey为文件地址
    private void getDownReq(Map<String, Object> paramsMap, String requestKey, final ReqCallback backResult) {
        // requestKey must be a full http or https URL here, because HttpUrl.get throws
        // IllegalArgumentException otherwise, before any callback runs.
        HttpUrl.Builder urlBuilder = HttpUrl.get(requestKey).newBuilder();
        if(paramsMap !=null){
            for(String strKey:paramsMap.keySet()){
                urlBuilder.addQueryParameter(strKey, String.valueOf(paramsMap.get(strKey)));
            }
        }
        final HttpUrl url = urlBuilder.build();
        // Progress hooks fire only when the callback is a ProgressCallback; before runs on the
        // calling thread, ahead of queuing the call.
        final ProgressCallback progress = backResult instanceof ProgressCallback ? (ProgressCallback) backResult : null;
        if (progress != null) {
            progress.before();
        }
        // Replaces any earlier call in the shared field, which cancel checks before cancelling.
        call=okHttpClient.newCall(new Request.Builder().url(url).tag(requestKey).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dealFailure(call,e,backResult);
            }

            @Override
            public void onResponse(Call call, Response response) {
                FileOutputStream fos = null;
                try {
                    // A non-2xx status is turned into an IOException so it takes the same
                    // dealFailure path, with a message such as HTTP 404 Not Found.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    File file = new File(SingleVal.downPath, url.pathSegments().get(url.pathSize() - 1));
                    fos = new FileOutputStream(file);
                    InputStream in = response.body().byteStream();
                    // OkHttp reports -1 when the server sends no length, so progress totals can be
                    // -1.
                    long sumLength = response.body().contentLength();
                    long currentLength = 0;
                    byte[] buffer = new byte[1024 * 6];
                    // Reads up to 6144 bytes at a time and reports the running total after each
                    // write on OkHttp's worker thread, not the Handler's; a 10000-byte body could
                    // report 6144 and then 10000.
                    for (int readCount; (readCount = in.read(buffer)) != -1; ) {
                        fos.write(buffer, 0, readCount);
                        currentLength += readCount;
                        if (progress != null) {
                            progress.onRoegress(sumLength, currentLength);
                        }
                    }
                    fos.flush();
                    // after runs on the worker thread once all bytes are flushed, and only then is
                    // success posted with the File.
                    if (progress != null) {
                        progress.after();
                    }
                    dealResponse(file, backResult);
                } catch (IOException err) {
                    dealFailure(call, err, backResult);
                } finally {
                    // Both the file stream and the response are closed whether or not the copy
                    // finished.
                    CloseUtils.close(fos);
                    CloseUtils.close(response);
                }
            }
        });
    }
    //post的json发送
    private void postJsonReq(Map<String, Object> paramsMap, String requestKey,ReqCallback backResult) {
        // When the parameter string comes back null or empty, the request is logged and dropped,
        // and backResult is never called.
        String parmas=getReqParmas(paramsMap,requestKey);
        if(parmas ==null || parmas.length()<1){
            LogUtil.logE("OkRequest","请求parmas为空！");
            return;
        }
        LogUtil.logE("OkRequest","请求："+parmas);
        RequestBody requestBody=RequestBody.create(MEDIA_JSON,parmas);
        // JSON posts use getHeader, so a header given to setHeader applies to them but not to form
        // posts or downloads.
        Request request = new Request.Builder()
                .headers(getHeader())
                .url(NetIp.serverUrl)
                .post(requestBody)
                .tag(requestKey)
                .build();
        executeCall(request,backResult);
    }
    //post的json发送,带其他的url
    private void postJsonWithUrlReq(Map<String, Object> paramsMap, String requestKey,String url,ReqCallback backResult) {
        String parmas=getReqParmas(paramsMap,requestKey);
        if(parmas ==null || parmas.length()<1){
            LogUtil.logE("OkRequest","请求parmas为空！");
            return;
        }
        LogUtil.logE("OkRequest","请求："+parmas);
        RequestBody requestBody=RequestBody.create(MEDIA_JSON,parmas);
        Request request = new Request.Builder()
                .headers(getHeader())
                .url(url)
                .post(requestBody)
                .tag(requestKey)
                .build();
        executeCall(request,backResult);
    }
    //okHttp调用
    public void executeCall(Request request,ReqCallback backResult) {
        call=okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dealFailure(call,e,backResult);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    // Runs on an OkHttp worker thread, where the whole body is read into a String
                    // before being posted to the Handler.
                    dealResponse(response.body().string(),backResult);
                }catch (IOException err){
                    LogUtil.logE("executeCall ",err.getMessage());
                    dealFailure(call,err,backResult);
                }finally {
                    // Closing in finally releases the connection even when reading the body
                    // throws.
                    CloseUtils.close(response);
                }

            }
        });

    }
    //处理请求失败
    private void dealFailure(final Call call, final Exception e, final ReqCallback backResult) {
        // Posting moves the failure onto the Handler's thread so callbacks can touch the UI; with
        // a null backResult nothing is called back.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(backResult !=null || !TextUtils.isEmpty(e.getMessage()))
                LogUtil.logE("OkRequest - Failure错误",e.getMessage());
                if(backResult !=null)
                backResult.onFailure(e.getMessage());
            }
        });

    }
    //处理请求成功
    private <T> void dealResponse(final T response, final ReqCallback backResult) {
        // A String body is passed through; any other type, here the downloaded File, is reported
        // with a fixed completion message instead of the file itself.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(backResult !=null) {
                    if (response instanceof String) {
                        String result = (String) response;
                        backResult.onSucceed(result);
                    }else{
                        backResult.onSucceed("下载完成！");
                    }
                }
            }
        });
    }
    //获取请求Json参数
    private String getReqParmas(Map<String, Object> paramsMap,String requestKey) {
        // Map entries are copied into a JSONObject and wrapped by NetIp.getBaseParams with
        // requestKey; a JSONException leaves the empty string, which makes both JSON senders drop
        // the request.
        String params="";
        JSONObject jsonObj = new JSONObject();
        try{
            if(paramsMap !=null){
                for(String strKey:paramsMap.keySet()){
                    jsonObj.put(strKey,paramsMap.get(strKey));
                }
            }
            params=NetIp.getBaseParams(requestKey,jsonObj);
        } catch (JSONException e) {
            LogUtil.logE("参数拼接错误！getReqParmas");
        }

        return params;
    }

    //获取请求的Header
    private Headers getHeader(){
        // Built once and cached; after setHeader(null) the next call rebuilds this default.
        if(header == null){
            header = new Headers.Builder()
                    .add("Content-Type","application/json; charset=utf-8")
                    .build();
        }
        return header;
    }
    //主动设置Header
    public void setHeader(Headers header) {
        // Replaces the header for every later JSON post made through the shared instance, not just
        // one request.
        this.header = header;
    }
}
