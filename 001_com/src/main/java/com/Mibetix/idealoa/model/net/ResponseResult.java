/*
 * Parses a server reply envelope into a code, a message, an optional body object and an optional
 * next-page id. The code comes from stat, and 0 means success; empty input or a parse failure sets
 * -1 with one of the FAIL_ messages.
 */
package com.Mibetix.idealoa.model.net;

import android.text.TextUtils;

import com.Mibetix.idealoa.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseResult {
    public static final String FAIL_JSONPARSER = "请求结果JSON解析出错！";
    public static final String FAIL_EMPTY = "请求结果为空！";
    public final static String FAIL_PARSER="得到数据解码错误,请先确定网络连接是否正确！";
    private JSONObject jsonBody;
    private int code;
    private String message;
    private String pageIndex;

    public static ResponseResult getReqResult(String response) {
        ResponseResult responseResult = new ResponseResult();
        if (TextUtils.isEmpty(response)) {
            responseResult.setCode(-1);
            responseResult.setMessage(FAIL_EMPTY);
        } else {
            try {
                JSONObject resultObj = new JSONObject(response);
                try{
                    // stat is tried as an int first; if that throws, its string is parsed, and a
                    // non-numeric string raises NumberFormatException, caught below as
                    // IllegalArgumentException, which gives FAIL_PARSER.
                    responseResult.setCode(resultObj.getInt("stat"));
                }catch (Exception e){
                    responseResult.setCode(Integer.parseInt(resultObj.getString("stat")));
                }
                // For a reply with stat 0, msg ok and item {id:1}, the body is the item object;
                // without a non-null item the whole reply becomes the body.
                if(resultObj.has("item") && !resultObj.isNull("item")){
                    responseResult.setJsonBody(resultObj.getJSONObject("item"));
                }else {
                    responseResult.setJsonBody(resultObj);
                }
                // A missing msg throws JSONException, which resets the code to -1 even if stat was
                // read.
                responseResult.setMessage(resultObj.getString("msg"));
                if(resultObj.has("nextPageId") && !resultObj.isNull("nextPageId") ){
                    responseResult.setPageIndex(resultObj.getString("nextPageId"));
                }
            } catch (JSONException e) {
                responseResult.setCode(-1);
                responseResult.setMessage(FAIL_JSONPARSER);
                LogUtil.logE("ResponseResult - 解析json出错，错误信息为", TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
            } catch (IllegalArgumentException e) {
                responseResult.setCode(-1);
                responseResult.setMessage(FAIL_PARSER);
            }
        }
        return responseResult;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getJsonBody() {
        // The body is hidden unless the code is 0, so callers get null for failed replies.
        if (!isSuccess()) {
            return null;
        } else {
            return jsonBody;
        }
    }

    public void setJsonBody(JSONObject object) {
        this.jsonBody = object;
    }
}
