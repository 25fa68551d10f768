/*
 * Drives PlayerLogReporter by hand the way a host would. The video module is started with the
 * application context, and the stream's host is added to domain list 191 so that it qualifies for
 * reporting. A live, playing VideoPlayer and a stub media proxy then go through the reporter's
 * calls in order. Time moves on by advancing the main looper, and every request WUPTaskProxy
 * recorded is then printed with its report fields.
 */
package com.tencent.mtt.video.internal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.common.wup.WUPTaskProxy;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.jce.playerlog.PlayerLogInfo;
import com.tencent.mtt.video.internal.jce.playerlog.PlayerLogRequest;
import com.tencent.mtt.video.internal.media.IMediaPlayer;
import com.tencent.mtt.video.internal.media.IMediaPlayerInter;
import com.tencent.mtt.video.internal.player.VideoPlayer;
import com.tencent.mtt.video.internal.report.PlayerLogReporter;
import com.tencent.tbs.common.baseinfo.DomainListDataProvider;
import com.tencent.tbs.common.wup.WUPRequest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example: what the player engine, the video module's host, does with it: one live stream played
 * through play start, one timed report and completion, printing the reports that were sent. Run it
 * with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoManager.getInstance().init(app);
        // Without a match here the reporter sends nothing for this stream, as its test shows for
        // an unlisted host.
        DomainListDataProvider.getVideoInstance().getDomainList(191).add("live.example.com");

        VideoPlayer player = new VideoPlayer();
        player.live = true;
        player.playing = true;
        player.webUrl = "https://live.example.com/room/8";
        // Key 8 of playerInfo holds the bytes received so far, and it starts at none.
        player.playerInfo.put(8, "0");
        IMediaPlayerInter proxy = new IMediaPlayerInter() {
            @Override
            public String getData(int key) {
                // Key 2 asks for the mime type, and every other key gets the stream URL.
                return key == 2 ? "video/avc" : "https://cdn.example.com/room8.flv";
            }

            @Override
            public IMediaPlayer.PlayerType getPlayerType() {
                return IMediaPlayer.PlayerType.WONDER_PLAYER;
            }
        };

        PlayerLogReporter reporter = new PlayerLogReporter(app, player);
        // Net type and load start are recorded before play start, and the first frame after it, so
        // the wait time is measured from the load start.
        reporter.updateNetType();
        reporter.markLoadStart();
        reporter.onPlayStart(player, proxy, 1920, 1080, new IMediaPlayer.DecoderInfo());
        reporter.onFirstFrame();
        reporter.onHeartbeat();
        // The stream plays: 2 MB arrive, and the first report goes out 5 s after play start.
        Thread.sleep(200);
        player.playerInfo.put(8, "2097152");
        // Advancing the looper's clock by 5 s runs the report timer that play start set going.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        reporter.onComplete();

        for (WUPRequest request : WUPTaskProxy.sent) {
            // Each request carries its PlayerLogInfo inside the PlayerLogRequest stored under
            // "stReq".
            PlayerLogInfo info = ((PlayerLogRequest) request.params.get("stReq")).info;
            System.out.println(request.serverName + "." + request.funcName + ": status " + info.status
                    + ", " + info.width + "x" + info.height + ", codec " + info.playerType + ", net " + info.netType
                    + ", " + info.downloadRate + " B/s, played " + info.playSeconds + " s, cpu " + info.cpuRate0
                    + "% / " + info.cpuRate1 + "%, source " + info.dataSource);
        }
    }
}
