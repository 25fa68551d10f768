/*
 * Robolectric tests of PlayerLogReporter, whose reports every test reads from WUPTaskProxy's sent
 * list. Reports go only for a live stream whose page host matches domain list 191. The main
 * looper's clock drives the report timer and the wait time, while sleeps let wall-clock time pass
 * for the rate, played-time and CPU figures.
 */
package com.tencent.mtt.video.internal.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tencent.common.wup.WUPTaskProxy;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.jce.playerlog.PlayerLogInfo;
import com.tencent.mtt.video.internal.jce.playerlog.PlayerLogRequest;
import com.tencent.mtt.video.internal.media.IMediaPlayer;
import com.tencent.mtt.video.internal.media.IMediaPlayerInter;
import com.tencent.mtt.video.internal.player.VideoPlayer;
import com.tencent.tbs.common.baseinfo.DomainListDataProvider;
import com.tencent.tbs.common.wup.WUPRequest;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PlayerLogReporterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The list is static and shared by all tests, so setUp clears it.
     */
    private final List<WUPRequest> sent = WUPTaskProxy.sent;
    private final VideoPlayer player = new VideoPlayer();
    private PlayerLogReporter reporter;

    @Before
    public void setUp() {
        // Network lookups go through VideoManager's context, so init runs before anything else.
        VideoManager.getInstance().init(app);
        sent.clear();
        List<String> list191 = DomainListDataProvider.getVideoInstance().getDomainList(191);
        list191.clear();
        // The wildcard matches room.live.example.com, the host of the page URL below, because that
        // host ends with ".live.example.com".
        list191.add("*.live.example.com");
        player.live = true;
        player.playing = true;
        player.webUrl = "http://room.live.example.com/1";
        player.playerInfo.put(8, "0");
        reporter = new PlayerLogReporter(app, player);
    }

    static IMediaPlayerInter proxy(IMediaPlayer.PlayerType type, String mimeType) {
        return new IMediaPlayerInter() {
            @Override
            public String getData(int key) {
                return key == 2 ? mimeType : "http://cdn.example.com/live.flv";
            }

            @Override
            public IMediaPlayer.PlayerType getPlayerType() {
                return type;
            }
        };
    }

    static IMediaPlayer.DecoderInfo decoder(boolean avcHardware, boolean avcSecondary, boolean hevcHardware) {
        IMediaPlayer.DecoderInfo info = new IMediaPlayer.DecoderInfo();
        info.avcHardwareDecoding = avcHardware;
        info.avcSecondaryDecoder = avcSecondary;
        info.hevcHardwareDecoding = hevcHardware;
        return info;
    }

    private static void idle(long ms) {
        // Moves the looper's clock on by ms and runs every message due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private PlayerLogInfo report(int index) {
        WUPRequest request = sent.get(index);
        assertEquals("circleLiveStat", request.serverName);
        assertEquals("reportPlayerLogInfo", request.funcName);
        return ((PlayerLogRequest) request.params.get("stReq")).info;
    }

    @Test
    public void listedLiveStreamIsReportedWhilePlayingUntilComplete() throws InterruptedException {
        // The sampler measures with the wall clock, the report timer runs on the looper's clock.
        long start = System.currentTimeMillis();
        reporter.onPlayStart(player, proxy(IMediaPlayer.PlayerType.WONDER_PLAYER, "video/avc"), 1280, 720, decoder(true, false, false));
        reporter.onHeartbeat();
        // The WONDER player with avc and hardware avc decoding maps to type 5, as in the codec
        // table below.
        assertEquals(5, reporter.playerType);
        player.playerInfo.put(8, "3000000");
        // This lets wall-clock time pass for the download rate; the looper's clock does not move
        // with it.
        Thread.sleep(100);
        idle(4999);
        assertEquals(0, sent.size());
        // The first report goes out at exactly 5000 ms of looper time: none is sent at 4999 and
        // one is sent at 5000.
        idle(1);
        long elapsed = System.currentTimeMillis() - start;
        PlayerLogInfo first = report(0);
        assertEquals(1, first.status);
        assertEquals(1280, first.width);
        assertEquals(720, first.height);
        // The rate is 3000000 bytes over the elapsed wall-clock ms. It cannot exceed 30000000 B/s,
        // which is 3000000 bytes over the 100 ms slept, nor fall below 3000000000 / elapsed. With
        // elapsed at 120, that floor is 25000000.
        assertTrue(first.downloadRate <= 30000000 && first.downloadRate >= 3000000000L / elapsed);

        idle(296999);
        Thread.sleep(50);
        // After 305000 ms of looper time in all, two reports have gone. The 50 ms sleep before the
        // second one is why its playedTime must reach 50.
        idle(3001);
        assertEquals(2, sent.size());
        assertTrue(report(1).playedTime >= 50);

        long end = System.nanoTime() + 300_000_000L;
        // Burns about 300 ms of CPU so that both CPU rates in the final report are above 0.
        while (System.nanoTime() < end) {
            Math.sqrt(end);
        }
        reporter.onComplete();
        PlayerLogInfo last = report(2);
        assertEquals(3, last.status);
        // 305000 ms of looper time since play start gives 305 whole seconds.
        assertEquals(305, last.playSeconds);
        assertTrue(last.cpuRate0 > 0 && last.cpuRate1 > 0);
        idle(600000);
        // Nothing is sent after completion, because the timer has stopped.
        assertEquals(3, sent.size());
    }

    @Test
    public void unlistedOrRecordedStreamsSendNothingAndErrorsStop() {
        player.live = false;
        // The first call is not live, and the second is live but on an unlisted host; neither play
        // start may send anything, even past the 5 s first-report delay.
        reporter.onPlayStart(player, null, 640, 360, null);
        player.live = true;
        player.webUrl = "http://other.example.org/1";
        reporter.onPlayStart(player, null, 640, 360, null);
        idle(10000);
        assertEquals(0, sent.size());

        player.webUrl = "http://room.live.example.com/1";
        reporter.onPlayStart(player, null, 640, 360, null);
        // The error sends one report at once with status 4 and stops the timer, so nothing follows
        // in the next 600 s.
        reporter.onError();
        assertEquals(4, report(0).status);
        idle(600000);
        assertEquals(1, sent.size());
    }

    @Test
    public void netTypeAndWaitTimeComeFromTheDevice() {
        // Each row is network type, subtype and expected netType, and type -1 stands for no active
        // network.
        int[][] networks = {{-1, 0, 0}, {ConnectivityManager.TYPE_WIFI, 0, 1},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 4},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, 3},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 2}};
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        for (int[] network : networks) {
            shadowOf(manager).setActiveNetworkInfo(network[0] < 0 ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, network[0], network[1], true, NetworkInfo.State.CONNECTED));
            reporter.updateNetType();
            assertEquals(network[2], reporter.netType);
        }

        reporter.onFirstFrame();
        assertEquals(0, reporter.waitMs);
        reporter.markLoadStart();
        idle(1500);
        reporter.onFirstFrame();
        // 1500 ms of looper time between load start and first frame gives a wait of 1500.
        assertEquals(1500, reporter.waitMs);
    }

    @Test
    public void codecTypeFollowsThePlayerAndItsDecoder() {
        // Each row holds the player type, mime type, decoder flags and expected type. No proxy or
        // an empty mime gives 0, and the system player gives 3. For the WONDER player, a hardware
        // decoder for the stream's own codec gives 5, the secondary avc decoder gives 2, and a
        // hardware decoder only for the other codec gives 1.
        Object[][] cases = {
                {null, null, decoder(true, false, false), 0},
                {IMediaPlayer.PlayerType.SYSTEM_PLAYER, "video/avc", decoder(true, false, false), 3},
                {IMediaPlayer.PlayerType.WONDER_PLAYER, "video/avc", decoder(true, false, false), 5},
                {IMediaPlayer.PlayerType.WONDER_PLAYER, "video/avc", decoder(false, true, false), 2},
                {IMediaPlayer.PlayerType.WONDER_PLAYER, "video/avc", decoder(false, false, true), 1},
                {IMediaPlayer.PlayerType.WONDER_PLAYER, "video/hevc", decoder(false, false, true), 5},
                {IMediaPlayer.PlayerType.WONDER_PLAYER, "video/hevc", decoder(true, false, false), 1},
                {IMediaPlayer.PlayerType.WONDER_PLAYER, "", decoder(true, false, false), 0}};
        for (Object[] c : cases) {
            IMediaPlayerInter proxy = c[0] == null ? null : proxy((IMediaPlayer.PlayerType) c[0], (String) c[1]);
            reporter.resolveCodecType(proxy, (IMediaPlayer.DecoderInfo) c[2]);
            assertEquals(c[3], reporter.playerType);
        }
    }
}
