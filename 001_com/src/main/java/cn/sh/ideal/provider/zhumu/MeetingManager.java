/*
 * Wraps a meeting SDK behind one shared instance, which init must set up before the other public
 * calls do more than show a toast. init registers this object as the SDK's initialize listener. A
 * successful result stores the meeting service and registers this object for meeting events.
 * startMeeting fetches the host's user record over HTTP on a worker thread, then posts back to the
 * main thread to parse it and start or switch meetings. joinMeeting acts directly on the caller's
 * thread. When another meeting is already running, the target is saved in the p-prefixed fields
 * with a pending flag and the current meeting is left. onMeetingEvent then finishes the start or
 * join when event 0 arrives.
 */
package cn.sh.ideal.provider.zhumu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.zhumu.ZmJoinMeetingOptions;
import com.android.zhumu.ZmMeetingService;
import com.android.zhumu.ZmMeetingServiceListener;
import com.android.zhumu.ZmSDK;
import com.android.zhumu.ZmSDKInitializeListener;
import com.android.zhumu.ZmStartMeetingOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化SDK和操作会议的主要类, 内部控制各状态和初始化和会议的开启
 */
public class MeetingManager implements ZmSDKInitializeListener, ZmMeetingServiceListener {

    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance returns
     * this one object, and every caller shares the pending state below.
     */
    private static MeetingManager mMeetingManager = new MeetingManager();

    /**
     * Set only when init's argument check passes. startMeeting and joinMeeting test it with
     * isInitialized before touching mService.
     */
    private ZmSDK mSdk;
    /**
     * Assigned only in a successful initialize callback, so it stays null until the SDK reports
     * success; returnToMeeting checks it for null.
     */
    private ZmMeetingService mService;

    /**
     * Used for dialogs, toasts and every SDK call that needs a Context.
     */
    private Context mContext;
    private String TAG = this.getClass().getName();

    /**
     * 是否挂起开始会议状态
     */
    private boolean mPendingStartMeeting = false;

    /**
     * 是否挂起加入会议状态
     */
    private boolean mPendingJoinMeeting = false;

    /**
     * 使用Handler确保在主线程进行操作
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * SDK是否初始化
     */
    private boolean mIsReady = false;

    /**
     * 挂起会议状态下会议号
     */
    private String pMeetingNum;

    /**
     * 挂起开始会议状态下的参数
     */
    private String pUserId;
    /**
     * 挂起开始会议状态下的参数
     */
    private String pZoomToken;
    /**
     * 挂起开始会议状态下的参数
     */
    private String pDisplayName;

    /**
     * Replaced only when init receives a non-null listener, so a later init with null keeps the
     * earlier one.
     */
    private MeetingManagerResultListener mResultListener;

    /**
     * 用来显示提示
     */
    private Toast mToast;

    /**
     * 获取主持人令牌 链接
     */
    private String API_URL = "https://api.zhumu.me/v3/user/get";

    private MeetingManager() {
     }

    /**
     * 获取单例
     *
     * @return MeetingManager
     */
    public static MeetingManager getInstance() {
        return mMeetingManager;
    }

    /**
     * 初始化
     *
     * @param context           上下文
     * @param appKey            appKey
     * @param appSecret         appSecret
     * @param webDomain         域名
     * @param resultListener    初始化结果回调
     */
    public void init(Context context, String appKey, String appSecret, String webDomain, MeetingManagerResultListener resultListener) {
        // Assigned before the argument check so that the validation toast can show, since
        // showToast does nothing while mContext is null.
        mContext = context;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(webDomain)) {
            showToast("初始化传入参数不能为空");
        } else {
            if (resultListener != null) {
                mResultListener = resultListener;
            }
            mSdk = ZmSDK.getInstance();
            // Initialization completes asynchronously. The outcome arrives in
            // onZmSDKInitializeResult, which is where mService gets set.
            mSdk.initSDK(context, appKey, appSecret, webDomain, this);
        }
    }

    /**
     * 开始会议
     *
     * @param email         邮箱
     * @param displayName   昵称
     * @param apiKey        apiKey
     * @param apiSecret     apiSecret
     */
    public void startMeeting(final String email, final String displayName, final String apiKey, final String apiSecret) {
        if (mSdk != null && mSdk.isInitialized()) {
            // getUserInfo blocks on network I/O, so it runs on a new thread. The parsing, dialog
            // and SDK calls are posted back to the main looper through mHandler.
            new Thread() {
                @Override
                public void run() {
                    final String json = getUserInfo(email, apiKey, apiSecret);
                    // getUserInfo returns an empty string after an IOException, so nothing follows
                    // except its network-error toast.
                    if (!TextUtils.isEmpty(json)) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);

                                    // getString throws JSONException if any of the three keys is
                                    // missing. The catch below then re-reads the same response for
                                    // a "msg" field to show.
                                    final String meetingNum = jsonObject.getString("pmi");
                                    final String userId = jsonObject.getString("id");
                                    final String zoomToken = jsonObject.getString("token");

                                    // A nonzero status is treated as a meeting already being in
                                    // progress.
                                    if (mService.getMeetingStatus() != 0) {
                                        long lMeetingNum = 0;
                                        try {
                                            lMeetingNum = Long.parseLong(meetingNum);
                                        } catch (NumberFormatException e) {
                                            Log.w(TAG, "非法会议号码");
                                            return;
                                        }
                                        // The same meeting returns the user to it without asking.
                                        // For example, pmi "123456789" parses to 123456789L, which
                                        // matches a current ID of 123456789.
                                        if (mService.getCurrentMeetingID() == lMeetingNum) {
                                            mService.returnToMeeting(mContext);
                                        } else {
                                            new AlertDialog.Builder(mContext)
                                                    .setMessage("是否离开会议 开始新的会议,会议号" + meetingNum + "?")
                                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Nothing is started here. The arguments are parked,
                                                            // the meeting is left, and onMeetingEvent calls
                                                            // startZMMeeting once event 0 arrives.
                                                            mPendingStartMeeting = true;
                                                            pMeetingNum = meetingNum;
                                                            pUserId = userId;
                                                            pZoomToken = zoomToken;
                                                            pDisplayName = displayName;
                                                            mService.leaveCurrentMeeting(false);
                                                        }
                                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            }).show();
                                        }
                                    } else {
                                        // No meeting is running, so the start is issued at once
                                        // with the fetched values.
                                        startZMMeeting(meetingNum, userId, zoomToken, displayName);
                                    }
                                } catch (JSONException e1) {
                                    // If the response also has no "msg", the second JSONException
                                    // is swallowed and the user sees nothing.
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        showToast(jsonObject.getString("msg"));
                                    } catch (JSONException e) {

                                    }
                                }
                            }
                        });
                    }
                }
            }.start();
        } else {
            showToast("SDK 尚未初始化完成");
        }
    }

    /**
     * 开始会议
     */
    private void startZMMeeting(String meetingNum, String userId, String zoomToken, String displayName) {
        // Starts with audio kept connected and video off, using the user ID and token from the
        // fetched record. The return code is only logged, not passed back.
        ZmStartMeetingOptions opts = new ZmStartMeetingOptions();
        opts.no_disconnect_audio = true;
        opts.invite_options = 255;
        opts.no_video=true;
        int ret = mService.startMeeting(mContext, userId, zoomToken, 99, meetingNum, displayName, opts);
        Log.i(TAG, "开始会议 会议号:" + meetingNum + " 结果为" + ret);
    }

    /**
     * 获取用户PMI
     */
    public String getMeetingInfo(String email, String apiKey, String apiSecret) {
        // Calls getUserInfo on the caller's thread, so it blocks for the request. Returns null if
        // email is empty, if the request fails, or if the response has no "pmi".
        String pmi = null;
        if (TextUtils.isEmpty(email)) {
            showToast("传入邮箱不能为空");
        } else {
            final String json = getUserInfo(email, apiKey, apiSecret);
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                    pmi = jsonObject.getString("pmi");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return pmi;
    }

    /**
     * 加入会议
     *
     * @param meetingNum    会议号
     * @param displayName   昵称
     */
    public void joinMeeting(final String meetingNum, final String displayName) {
        if (mSdk != null && mSdk.isInitialized()) {
            if (TextUtils.isEmpty(meetingNum)) {
                showToast("会议号不能为空");
            } else if (TextUtils.isEmpty(displayName)) {
                showToast("昵称不能为空");
            } else {
                if (mService.getMeetingStatus() != 0) {
                    long lMeetingNum = 0;
                    try {
                        // A non-numeric meeting number is rejected only when a meeting is already
                        // running. Otherwise the string is passed to the SDK unchecked.
                        lMeetingNum = Long.parseLong(meetingNum);
                    } catch (NumberFormatException e) {
                        showToast("非法会议号码");
                        return;
                    }
                    if (mService.getCurrentMeetingID() == lMeetingNum) {
                        mService.returnToMeeting(mContext);
                    } else {
                        new AlertDialog.Builder(mContext)
                                .setMessage("是否加入新的会议?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The join is parked. onMeetingEvent later calls
                                        // joinMeeting again with these values, which repeats every
                                        // check and joins through the no-meeting branch if the
                                        // status is 0 by then.
                                        mPendingJoinMeeting = true;
                                        pMeetingNum = meetingNum;
                                        pDisplayName = displayName;
                                        mService.leaveCurrentMeeting(false);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                } else {
                    // Joins with audio kept connected and on, video off; the SDK result is only
                    // logged.
                    ZmJoinMeetingOptions opts = new ZmJoinMeetingOptions();
                    opts.no_disconnect_audio = true;
                    opts.no_audio = false;
                    opts.no_video=true;
                    int ret = mSdk.getMeetingService().joinMeeting(mContext, meetingNum, displayName, opts);
                    Log.i(TAG, "加入会议 会议号:" + meetingNum + " 结果为" + ret);
                }
            }
        } else {
            showToast("SDK 尚未初始化完成");
        }
    }

    @Override
    public void onZmSDKInitializeResult(int errorCode, int internalErrorCode) {
        Log.d(TAG, "onZmSDKInitializeResult, errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);
        // errorCode 0 is the only success case. On failure, mService is not fetched and mIsReady
        // keeps its earlier value.
        if (errorCode != 0) {
            Log.d(TAG, "Failed to initialize Zm SDK. Error: " + errorCode + ", internalErrorCode=" + internalErrorCode);
        } else {
            Log.d(TAG, "Initialize Zm SDK successfully.");
            mIsReady = true;
            mService = mSdk.getMeetingService();
            if (mService != null) {
                mService.addListener(this);
            }
        }
        // The listener hears both outcomes, with mIsReady as the flag.
        if (mResultListener != null) {
            mResultListener.onResult(mIsReady);
        }
    }

    @Override
    public void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode) {
        Log.d(TAG, "onMeetingEvent, meetingEvent=" + meetingEvent + ", errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);
        if (meetingEvent == 3 && errorCode == 4) {
            Log.d(TAG, "Version of ZmSDK is too low!");
        }

        // Event 0 is when a parked action runs. Each flag is cleared before acting so the action
        // fires only once. If both flags were set, the start runs first and the join reads the
        // same shared pMeetingNum and pDisplayName.
        if (mPendingStartMeeting && meetingEvent == 0) {
            mPendingStartMeeting = false;
            startZMMeeting(pMeetingNum, pUserId, pZoomToken, pDisplayName);
        }
        if (mPendingJoinMeeting && meetingEvent == 0) {
            mPendingJoinMeeting = false;
            joinMeeting(pMeetingNum, pDisplayName);
        }
    }

    /**
     * 请求用户信息
     */
    private String getUserInfo(String email, String apiKey, String apiSecret) {
        // Posts the form to API_URL and returns the whole body as one string with line breaks
        // dropped. On an IOException it toasts and returns an empty string. This includes an HTTP
        // status of 400 or above, which makes getInputStream throw.
        final StringBuilder stringBuilder = new StringBuilder();
        Map<String, String> requestParamsMap = new HashMap<>();
        requestParamsMap.put("api_key", apiKey);
        requestParamsMap.put("api_secret", apiSecret);
        requestParamsMap.put("logintype", "3");
        requestParamsMap.put("loginname", email);
        // Builds a form body such as "api_key=k&api_secret=s&logintype=3&loginname=e", with each
        // value percent-encoded. Pair order follows HashMap iteration and is not fixed.
        for (Map.Entry<String, String> elem : requestParamsMap.entrySet()) {
            stringBuilder.append(elem.getKey()).append("=").append(Uri.encode(elem.getValue())).append("&");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        final StringBuilder responseResult = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(API_URL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            // The connect wait and the read wait are each capped at 5 seconds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setDoInput(true);

            // Every value is percent-encoded and every key is ASCII, so the body written here is
            // plain ASCII whatever the default charset.
            PrintWriter writer = new PrintWriter(connection.getOutputStream());
            writer.write(stringBuilder.toString());
            writer.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String readLine;
            while ((readLine = reader.readLine()) != null) {
                responseResult.append(readLine);
            }
            return responseResult.toString();
        } catch (IOException e) {
            e.printStackTrace();
            showToast("网络连接错误");
        } finally {
            // Runs on the successful return as well as after an exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "";
    }

    /**
     * 回到当前会议
     */
    public void returnToMeeting() {
        // Does nothing, not even a toast, until initialization has succeeded, because mService is
        // null before then.
        if (mService != null) {
            if (mService.getMeetingStatus() != 0) {
                mService.returnToMeeting(mContext);
            } else {
                showToast("没有进行中的会议");
            }
        }
    }

    /**
     * 提示
     */
    private void showToast(final String msg) {
        // Safe to call from any thread: the message is logged at once and the toast is posted to
        // the main looper.
        Log.w(TAG, msg);
        mHandler.post(new Runnable() {
            @SuppressLint("ShowToast")
            @Override
            public void run() {
                // One Toast is reused, so a new message replaces the one on screen instead of
                // queueing behind it. It is bound to mContext, which init sets; before init the
                // message is only logged.
                if (mContext == null) {
                    return;
                }
                if (mToast == null) {
                    mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(msg);
                }
                mToast.show();
            }
        });
    }

    /**
     * 使用v1版本
     */
    public void useV1Api() {
        // Affects every later getUserInfo call, including those from startMeeting and
        // getMeetingInfo. Nothing in this class restores the v3 path.
        API_URL = "https://api.zhumu.me/v1/user/get";
    }

    /**
     * 初始化结果回调
     */
    public interface MeetingManagerResultListener {
        /**
         * Called once per SDK initialize callback, with true only when initialization succeeded.
         */
        void onResult(boolean success);
    }
}
