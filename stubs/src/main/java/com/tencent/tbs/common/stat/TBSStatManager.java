/*
 * Stand-in for the browser's stats service (outside this project): it logs and keeps each
 * user-behaviour key.
 */
package com.tencent.tbs.common.stat;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TBSStatManager {
    private static final TBSStatManager INSTANCE = new TBSStatManager();
    public final List<String> keys = new ArrayList<>();

    public static TBSStatManager getInstance() {
        return INSTANCE;
    }

    public void userBehaviorStatistics(String key) {
        Log.i("TBSStatManager", key);
        keys.add(key);
    }
}
