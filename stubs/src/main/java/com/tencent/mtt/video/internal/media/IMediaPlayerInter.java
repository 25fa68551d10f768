/*
 * Stand-in for the player engine's proxy of a media player (outside this project): its data
 * (1: the data source, 2: the mime type) and its player type.
 */
package com.tencent.mtt.video.internal.media;

public interface IMediaPlayerInter {

    String getData(int key);

    IMediaPlayer.PlayerType getPlayerType();
}
