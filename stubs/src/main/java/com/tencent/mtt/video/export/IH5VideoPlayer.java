/*
 * Stand-in for the player engine's exported player type (the engine, outside this project, hands
 * its players in).
 */
package com.tencent.mtt.video.export;

public interface IH5VideoPlayer {
}
