/*
 * Runs three app features once inside Robolectric against one MockWebServer and prints what each
 * returns. A queued JSON reply feeds the meeting start, a user is saved and read back through
 * PreferenceUtil, and one JSON post goes through OkRequest. The server answers and records
 * requests in arrival order, so each reply is queued before the call that consumes it.
 */
package com.Mibetix.idealoa;

import android.app.Activity;

import cn.sh.ideal.provider.zhumu.MeetingManager;

import com.Mibetix.idealoa.entity.UserBase;
import com.Mibetix.idealoa.model.net.OkRequest;
import com.Mibetix.idealoa.model.net.ReqCallback;
import com.Mibetix.idealoa.model.net.ResponseResult;
import com.Mibetix.idealoa.utils.PreferenceUtil;
import com.android.zhumu.ZmMeetingService;
import com.android.zhumu.ZmSDK;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: what a screen of the app does with part 001_com, against a local server, printing what
 * comes back. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class ComExample {

    @Test
    public void run() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // The meeting: its user-info server is the local one.
        MeetingManager meeting = MeetingManager.getInstance();
        // API_URL is private, so reflection sets it on the singleton; it has to change before
        // startMeeting sends its user-info request there.
        Field apiUrl = MeetingManager.class.getDeclaredField("API_URL");
        apiUrl.setAccessible(true);
        apiUrl.set(meeting, server.url("/v3/user/get").toString());
        meeting.init(screen, "appKey", "appSecret", "zhumu.me", success -> System.out.println("meeting SDK ready: " + success));
        // Queued before the call because the user-info request goes out on a background job and
        // takes the next queued reply; the pmi becomes the meeting number.
        server.enqueue(new MockResponse().setBody("{\"pmi\":\"8001002003\",\"id\":\"u-1\",\"token\":\"t-1\"}"));
        meeting.startMeeting("zhang@oa.example", "张三", "apiKey", "apiSecret");
        ZmMeetingService service = ZmSDK.getInstance().getMeetingService();
        // Polls up to 500 times, sleeping 10 ms and idling the main looper each round so posted
        // answers are handled; a status other than 0 means a meeting is going.
        MainLooper.await(() -> service.getMeetingStatus() != 0);
        System.out.println("meeting started: " + service.getCurrentMeetingID() + " as " + service.displayName);

        // The signed-in user, saved and read back.
        UserBase user = new UserBase();
        user.setAccount("zhang");
        user.setPwd("pwd");
        user.setRealName("张三");
        user.setUserId("u-1");
        PreferenceUtil.getInstance().saveUserSet(screen, user);
        UserBase back = PreferenceUtil.getInstance().getUserSet(screen);
        System.out.println("saved user: " + back.getAccount() + " " + back.getRealName() + " " + back.getUserId());

        // One request to the OA server, here the local one.
        server.enqueue(new MockResponse().setBody("{\"stat\":0,\"msg\":\"ok\",\"item\":{\"unread\":3}}"));
        Map<String, Object> params = new HashMap<>();
        params.put("account", "zhang");
        // A one-element array lets the anonymous callback pass its result out; both callbacks
        // write it, so the wait ends on success or failure.
        String[] answer = new String[1];
        NetIp.serverUrl = server.url("/AppRoot/index_Public.html").toString();
        OkRequest.getInstance().onPostReq(params, "POST_JSON", "getUnread", new ReqCallback<String>() {
            @Override
            public void onSucceed(String response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(String exception) {
                answer[0] = exception;
            }
        });
        MainLooper.await(() -> answer[0] != null);
        ResponseResult result = ResponseResult.getReqResult(answer[0]);
        // Discards the earlier user-info request from startMeeting, so the next takeRequest
        // returns the OA post.
        server.takeRequest();
        System.out.println("request sent: " + server.takeRequest().getBody().readUtf8());
        System.out.println("answer: code " + result.getCode() + ", " + result.getMessage() + ", " + result.getJsonBody());
        server.shutdown();
    }
}
