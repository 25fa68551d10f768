/*
 * Tests the MeetingManager singleton against a MockWebServer that stands in for its user-info
 * service. Before each test, setUp points the private API_URL at the server, runs init, and leaves
 * any meeting the shared SDK service still has open. The tests cover init checks, starting,
 * switching and failing meetings, joining and returning, and the synchronous pmi lookup.
 */
package cn.sh.ideal.provider.zhumu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.Mibetix.idealoa.MainLooper;
import com.android.zhumu.ZmMeetingService;
import com.android.zhumu.ZmSDK;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeetingManagerTest {

    /**
     * The same singleton serves every test, so its state and the SDK's meeting carry over between
     * tests.
     */
    private final MeetingManager manager = MeetingManager.getInstance();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final MockWebServer server = new MockWebServer();
    /**
     * An array lets the init lambda record the success flag.
     */
    private final boolean[] initResult = new boolean[1];
    private ZmMeetingService service;

    @Before
    public void setUp() throws Exception {
        server.start();
        setField("API_URL", server.url("/v3/user/get").toString());
        manager.init(activity, "key", "secret", "zhumu.me", success -> initResult[0] = success);
        service = ZmSDK.getInstance().getMeetingService();
        // A status other than 0 means an earlier test left a meeting open; leaving it lets each
        // test start from status 0.
        if (service.getMeetingStatus() != 0) {
            service.leaveCurrentMeeting(false);
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void initNeedsEveryValueAndWorksAsTheFirstCall() throws Exception {
        assertTrue(initResult[0]);
        // Clearing the context and toast fields makes the manager look as if init never ran.
        setField("mContext", null);
        setField("mToast", null);
        // An empty email is expected to return null, even with no context set.
        assertNull(manager.getMeetingInfo("", "k", "s"));
        shadowOf(Looper.getMainLooper()).idle();
        // Reset so that only the new callback could set it; assertFalse then shows init does not
        // call back on bad input.
        initResult[0] = false;
        manager.init(activity, "", "secret", "zhumu.me", success -> initResult[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        // The toast must appear even though the context field was cleared, so init has to work as
        // the first call.
        assertEquals("初始化传入参数不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(initResult[0]);
    }

    @Test
    public void startMeetingStartsLeavesForANewOneOrShowsTheServerMessage() throws Exception {
        // The pmi arrives as a string and is expected as the long 123456789.
        server.enqueue(new MockResponse().setBody("{\"pmi\":\"123456789\",\"id\":\"u1\",\"token\":\"tk1\"}"));
        manager.startMeeting("a@b.c", "Tom", "k", "s");
        MainLooper.await(() -> service.getMeetingStatus() != 0);
        // The login name is form-encoded, so @ becomes %40.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("loginname=a%40b.c"));
        assertEquals(123456789L, service.getCurrentMeetingID());
        assertEquals("u1", service.userId);
        assertEquals("tk1", service.zoomToken);
        assertEquals("Tom", service.displayName);

        server.enqueue(new MockResponse().setBody("{\"pmi\":\"987654321\",\"id\":\"u2\",\"token\":\"tk2\"}"));
        manager.startMeeting("c@d.e", "Ann", "k", "s");
        // Starting a second meeting while one is going asks first in a dialog instead of switching
        // at once.
        MainLooper.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The old meeting stays current until the positive button is pressed.
        assertEquals(123456789L, service.getCurrentMeetingID());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(987654321L, service.getCurrentMeetingID());
        assertEquals("tk2", service.zoomToken);
        assertEquals("Ann", service.displayName);

        // A reply with only msg is shown to the user as a toast.
        server.enqueue(new MockResponse().setBody("{\"msg\":\"用户不存在\"}"));
        manager.startMeeting("x@y.z", "Tom", "k", "s");
        MainLooper.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinMeetingNeedsANameAndANumberJoinsAndReturnsToTheSameMeeting() {
        // An empty nickname is refused with a toast and no meeting starts.
        manager.joinMeeting("555", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, service.getMeetingStatus());
        // A meeting number that is not all digits starts nothing and shows no dialog.
        manager.joinMeeting("31-41", "Qian");
        assertEquals(0, service.getMeetingStatus());

        manager.joinMeeting("555", "Ann");
        assertEquals(555L, service.getCurrentMeetingID());
        // Joining the number already open returns to it, raising returnCount by one, with no
        // dialog.
        int returns = service.returnCount;
        manager.joinMeeting("555", "Ann");
        assertEquals(returns + 1, service.returnCount);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void meetingInfoGivesThePmiAndReturnNeedsAMeeting() {
        server.enqueue(new MockResponse().setBody("{\"pmi\":\"123\",\"id\":\"u1\",\"token\":\"t\"}"));
        // getMeetingInfo waits for the reply and returns the pmi text directly.
        assertEquals("123", manager.getMeetingInfo("a@b.c", "k", "s"));
        assertNull(manager.getMeetingInfo("", "k", "s"));

        // setUp left no meeting open, so returning only shows a toast.
        manager.returnToMeeting();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有进行中的会议", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reflection writes the named private field on the shared singleton.
     */
    private void setField(String name, Object value) throws Exception {
        Field field = MeetingManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(manager, value);
    }
}
