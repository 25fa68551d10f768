package com.tencent.mtt.video.internal.utils;

public class AdStatUtils {

    /** The suffix of an ad's stat keys for its position type, e.g. "_2" for type 2. */
    public static String getPosTypeSuffix(int posType) {
        return "_" + posType;
    }
}
