package com.tencent.mtt.video.internal.jce.playerlog;

/**
 * The body of a "reportPlayerLogInfo" request.
 */
public class PlayerLogRequest {
    public PlayerLogInfo info = null;
}
