/*
 * Stand-in for the player engine's video player (outside this project): it holds the state the
 * engine would, set by its host: whether the stream is live and playing, the page it plays on, and
 * the player's info values (8: the bytes loaded so far).
 */
package com.tencent.mtt.video.internal.player;

import com.tencent.mtt.video.export.IH5VideoPlayer;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayer implements IH5VideoPlayer {
    public boolean live;
    public boolean playing;
    public String webUrl;
    public final Map<Integer, String> playerInfo = new HashMap<>();

    public boolean isLive() {
        return live;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getPlayerInfo(int key) {
        return playerInfo.get(key);
    }
}
