/*
 * Tests the OkRequest singleton against MockWebServer. setUp points the static NetIp.serverUrl at
 * the server, and Answer records every callback so each test can wait on and check it. Covered are
 * JSON and form posts, parsing into ResponseResult, a download with progress, three failure paths,
 * and upload progress.
 */
package com.Mibetix.idealoa.model.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.Mibetix.idealoa.MainLooper;
import com.Mibetix.idealoa.NetIp;
import com.Mibetix.idealoa.SingleVal;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkRequestTest {

    private final MockWebServer server = new MockWebServer();
    private final OkRequest okRequest = OkRequest.getInstance();
    private final Map<String, Object> params = new HashMap<>();
    private final Answer answer = new Answer();

    /**
     * Records the last value from each callback; sum starts at -2 so a missing progress call
     * shows.
     */
    static class Answer extends ProgressCallback {
        String succeed;
        String failure;
        long sum = -2;
        long current;
        /**
         * before adds 1 and after adds 10, so 11 is expected from one call of each.
         */
        int beforeAfter;

        @Override
        public void onSucceed(Object response) {
            // Cast to String because these requests are expected to return text.
            succeed = (String) response;
        }

        @Override
        public void onFailure(String exception) {
            failure = exception;
        }

        @Override
        public void onRoegress(long sumLength, long currentLength) {
            sum = sumLength;
            current = currentLength;
        }

        @Override
        public void before() {
            beforeAfter++;
        }

        @Override
        public void after() {
            beforeAfter += 10;
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        // A static shared by all requests, so it is reset to the new server before every test.
        NetIp.serverUrl = server.url("/AppRoot/index_Public.html").toString();
        params.put("account", "a01");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void jsonPostsReachTheServerAndTheirAnswersOnSucceed() throws Exception {
        // Numeric stat 0 means success, item becomes the JSON body and nextPageId the page index.
        server.enqueue(new MockResponse().setBody("{\"stat\":0,\"msg\":\"ok\",\"item\":{\"n\":1},\"nextPageId\":\"p2\"}"));
        okRequest.onPostReq(params, "POST_JSON", "getList", answer);
        MainLooper.await(() -> answer.succeed != null);
        RecordedRequest sent = server.takeRequest();
        assertEquals("/AppRoot/index_Public.html", sent.getPath());
        // The body is exactly the envelope: requestKey, then params.
        assertEquals("{\"requestKey\":\"getList\",\"params\":{\"account\":\"a01\"}}", sent.getBody().readUtf8());
        ResponseResult result = ResponseResult.getReqResult(answer.succeed);
        assertTrue(result.isSuccess());
        assertEquals(1, result.getJsonBody().getInt("n"));
        assertEquals("p2", result.getPageIndex());

        Answer other = new Answer();
        // stat given as the string 2 still parses to code 2, and with no item the JSON body is
        // null.
        server.enqueue(new MockResponse().setBody("{\"stat\":\"2\",\"msg\":\"no right\"}"));
        // JSON_URL sends to the given URL, here /other, instead of serverUrl.
        okRequest.onPostReq(params, "JSON_URL", server.url("/other").toString(), "getOther", other);
        MainLooper.await(() -> other.succeed != null);
        assertEquals("/other", server.takeRequest().getPath());
        result = ResponseResult.getReqResult(other.succeed);
        assertEquals(2, result.getCode());
        assertEquals("no right", result.getMessage());
        assertNull(result.getJsonBody());

        // Empty text gives the FAIL_EMPTY message; text that is not JSON gives code -1 and
        // FAIL_JSONPARSER.
        assertEquals(ResponseResult.FAIL_EMPTY, ResponseResult.getReqResult("").getMessage());
        result = ResponseResult.getReqResult("<html>");
        assertEquals(-1, result.getCode());
        assertEquals(ResponseResult.FAIL_JSONPARSER, result.getMessage());
    }

    @Test
    public void formPostSendsTheParamsAndTheRequestKey() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        okRequest.onPostReq(params, "POST_FORM", "login", answer);
        MainLooper.await(() -> answer.succeed != null);
        RecordedRequest sent = server.takeRequest();
        assertEquals("/AppRoot/index_Public.html", sent.getPath());
        // Form bodies put requestKey first, then each parameter, URL-encoded.
        assertEquals("requestKey=login&account=a01", sent.getBody().readUtf8());
    }

    @Test
    public void downloadWritesTheFileAndReportsProgress() throws Exception {
        // The last byte is set to 7, so a short or zero-filled file would fail the comparison.
        byte[] apk = new byte[20000];
        apk[19999] = 7;
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        params.put("v", 2);
        // A GET_DOWN request sends params as query parameters and saves the file under downPath,
        // named after the last path segment.
        okRequest.onGetReq(params, "GET_DOWN", server.url("/files/oa.apk").toString(), answer);
        MainLooper.await(() -> answer.succeed != null);
        assertEquals("下载完成！", answer.succeed);
        assertEquals("a01", server.takeRequest().getRequestUrl().queryParameter("account"));
        assertArrayEquals(apk, Files.readAllBytes(new File(SingleVal.downPath, "oa.apk").toPath()));
        // Progress ends with total and current both equal to the 20000 bytes.
        assertEquals(20000, answer.sum);
        assertEquals(20000, answer.current);
        assertEquals(11, answer.beforeAfter);
    }

    @Test
    public void refusedConnectionCancelledCallAndCutBodyReachOnFailure() throws Exception {
        String deadUrl = server.url("/dead").toString();
        // With the server shut down first, the connection is refused and onFailure must be called.
        server.shutdown();
        okRequest.onPostReq(params, "JSON_URL", deadUrl, "dead", answer);
        MainLooper.await(() -> answer.failure != null);

        MockWebServer slow = new MockWebServer();
        // Headers are delayed five seconds, so the call is still pending when cancelCall runs.
        slow.enqueue(new MockResponse().setBody("{}").setHeadersDelay(5, TimeUnit.SECONDS));
        Answer cancelled = new Answer();
        okRequest.onPostReq(params, "JSON_URL", slow.url("/slow").toString(), "slowKey", cancelled);
        // The request key serves as the handle for cancelling the call.
        OkUtil.getOkHttp().cancelCall("slowKey");
        MainLooper.await(() -> cancelled.failure != null);
        assertNull(cancelled.succeed);
        slow.shutdown();

        Answer broken = new Answer();
        MockWebServer cut = new MockWebServer();
        // A 3000000-byte body is cut off mid-transfer, so reading it fails and only onFailure is
        // expected.
        cut.enqueue(new MockResponse().setBody(new Buffer().write(new byte[3000000]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        okRequest.onPostReq(params, "JSON_URL", cut.url("/cut").toString(), "cut", broken);
        MainLooper.await(() -> broken.failure != null);
        assertNull(broken.succeed);
        cut.shutdown();
    }

    @Test
    public void uploadReportsTheFileLengthAsTotal() throws Exception {
        File file = File.createTempFile("upload", ".jpg");
        Files.write(file.toPath(), new byte[15000]);
        server.enqueue(new MockResponse().setBody("ok"));
        // ProgressRequestBody wraps the file so upload progress reaches the same callback that
        // executeCall reports the result to.
        Request request = new Request.Builder().url(NetIp.serverUrl)
                .post(new ProgressRequestBody(MediaType.parse("image/jpeg"), file, answer)).build();
        okRequest.executeCall(request, answer);
        MainLooper.await(() -> answer.succeed != null);
        // The reported total is the file length, 15000, and the server receives all 15000 bytes.
        assertEquals(15000, answer.sum);
        assertEquals(15000, answer.current);
        assertEquals(15000, server.takeRequest().getBodySize());
        file.delete();
    }
}
