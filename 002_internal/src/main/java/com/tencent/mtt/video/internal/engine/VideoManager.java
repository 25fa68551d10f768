package com.tencent.mtt.video.internal.engine;

import android.content.Context;

/**
 * The video module's hold on its host: the application context handed in when the module starts.
 */
public class VideoManager {
    private static final VideoManager INSTANCE = new VideoManager();
    private Context applicationContext;

    public static VideoManager getInstance() {
        return INSTANCE;
    }

    /** Called by the host when it starts the video module. */
    public void init(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
