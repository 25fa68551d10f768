/*
 * Stand-in for the player engine's media player (outside this project): its player types and the
 * decoder information it hands in.
 */
package com.tencent.mtt.video.internal.media;

public interface IMediaPlayer {

    enum PlayerType {
        WONDER_PLAYER,
        SYSTEM_PLAYER
    }

    class DecoderInfo {
        public boolean avcHardwareDecoding;
        public boolean avcSecondaryDecoder;
        public boolean hevcHardwareDecoding;

        public boolean isAvcHardwareDecoding() {
            return avcHardwareDecoding;
        }

        public boolean usesAvcSecondaryDecoder() {
            return avcSecondaryDecoder;
        }

        public boolean isHevcHardwareDecoding() {
            return hevcHardwareDecoding;
        }
    }
}
