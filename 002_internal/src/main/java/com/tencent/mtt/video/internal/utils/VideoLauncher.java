/*
 * Maps object types to position ids and statistic keys, and opens the target of a video entry.
 * openVideoEntry picks a position id, then for types 5 and 17 opens the URL as an ad URL, and for
 * 19 and 20 builds a Bundle and calls startIntentOrUrl. That helper opens http and https URLs in
 * the browser package and parses any other URL as an intent URI and starts it. A notice statistic
 * is sent only after an open succeeds. reportPlayStat and reportClickStat record play and click
 * events per type, some keys carrying the position suffix from AdStatUtils.
 */
package com.tencent.mtt.video.internal.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.tencent.common.utils.UrlUtils;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.engine.VideoSettings;
import com.tencent.tbs.common.stat.TBSStatManager;

public class VideoLauncher {
    /**
     * Several types share an id: 1, 13 and 17 give "3001", 15 and 18 give "3005", 19 and 20 give
     * "3007"; unlisted types give "3".
     */
    public static String getPosIdForType(int objectType) {
        switch (objectType) {
            case 1:
                return "3001";
            case 5:
                return "3003";
            case 13:
                return "3001";
            case 15:
                return "3005";
            case 16:
                return "3004";
            case 17:
                return "3001";
            case 18:
                return "3005";
            case 19:
                return "3007";
            case 20:
                return "3007";
            default:
                return "3";
        }
    }

    public static String buildFeedsUrl(long vid, int tabId, String referUrl, String fastPlayUrl, boolean isClientExternal) {
        if (vid != 0) {
            if (isClientExternal) {
                fastPlayUrl = String.format("qb://video/feedsvideo/list?vid=%s&tabid=%s&style=1&pageurl=%s&from=1", vid, tabId, referUrl);
            } else {
                Context context = VideoManager.getInstance().getApplicationContext();
                if (BrowserUtils.isBrowserVersionAtLeast(context, 7320000)) {
                    fastPlayUrl = String.format("qb://video/feedsvideo/list?vid=%s&tabid=%s&style=1&pageurl=%s", vid, tabId, referUrl);
                }
            }
        }
        return fastPlayUrl;
    }

    /**
     * Types 4 and 5 append the position suffix to their key, 19 and 20 share one fixed key, and
     * other types record nothing.
     */
    public static void reportPlayStat(int objectType, int objectPosType) {
        switch (objectType) {
            case 4:
                TBSStatManager.getInstance().userBehaviorStatistics("ADTP50" + AdStatUtils.getPosTypeSuffix(objectPosType));
                break;
            case 5:
                TBSStatManager.getInstance().userBehaviorStatistics("ADTP53" + AdStatUtils.getPosTypeSuffix(objectPosType));
                break;
            case 19:
            case 20:
                TBSStatManager.getInstance().userBehaviorStatistics("AWTSP010");
                break;
            default:
                break;
        }
    }

    /**
     * posId is appended as given; callers here pass the AdStatUtils suffix, not the id from
     * getPosIdForType. Types 4 and 5 send two keys, 6 and 8 only a fixed key, 16 and 17 only a
     * suffixed key.
     */
    public static void reportNoticeStat(int objectType, String posId) {
        if (objectType == 4) {
            TBSStatManager.getInstance().userBehaviorStatistics("ADNT37");
            TBSStatManager.getInstance().userBehaviorStatistics("ADNT186" + posId);
        } else if (objectType == 6) {
            TBSStatManager.getInstance().userBehaviorStatistics("ADNT38");
        } else if (objectType == 5) {
            TBSStatManager.getInstance().userBehaviorStatistics("ADNT41");
            TBSStatManager.getInstance().userBehaviorStatistics("ADNT154" + posId);
        } else if (objectType == 8) {
            TBSStatManager.getInstance().userBehaviorStatistics("ADNT46");
        } else if (objectType == 16) {
            TBSStatManager.getInstance().userBehaviorStatistics("ADNT150" + posId);
        } else if (objectType == 17) {
            TBSStatManager.getInstance().userBehaviorStatistics("ADNT180" + posId);
        } else if (objectType == 19 || objectType == 20) {
            TBSStatManager.getInstance().userBehaviorStatistics("AWTSP005");
        }
    }

    /**
     * The position id goes into the open call or bundle, while the notice statistic uses the
     * position suffix; types other than 5, 17, 19 and 20 open nothing.
     */
    public static void openVideoEntry(String url, Context context, int objectType, int objectPosType) {
        String posId = getPosIdForType(objectType);
        switch (objectType) {
            case 5:
            case 17:
                if (BrowserUtils.openAdUrl(url, context, posId)) {
                    reportNoticeStat(objectType, AdStatUtils.getPosTypeSuffix(objectPosType));
                }
                break;
            case 19:
            case 20:
                Bundle bundle = new Bundle();
                bundle.putString("ChannelID", BrowserUtils.getChannelId());
                bundle.putString("newWindow", "false");
                bundle.putString("PosID", posId);
                startIntentOrUrl(url, context, objectType, objectPosType, bundle);
                break;
            default:
                break;
        }
    }

    private static void startIntentOrUrl(String url, Context context, int objectType, int objectPosType, Bundle bundle) {
        String posId = AdStatUtils.getPosTypeSuffix(objectPosType);
        // The conditions are checked in order, so openUrlInBrowser runs only when the browser
        // package is installed, context is non-null and the setting allows it. An http or https
        // URL returns here even when it is not opened, and never reaches the intent path.
        if (UrlUtils.isHttpUrl(url) || UrlUtils.isHttpsUrl(url)) {
            if (BrowserUtils.getPackageInfo(BrowserUtils.BROWSER_PACKAGE, context, PackageManager.GET_META_DATA) != null && context != null
                    && VideoSettings.getInstance().isOpenInBrowserEnabled()
                    && BrowserUtils.openUrlInBrowser(context, url, "videoProduct", bundle)) {
                reportNoticeStat(objectType, posId);
            }
            return;
        }
        try {
            // Clearing the component and selector makes the intent resolve by its action and data
            // instead of a named target.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.setComponent(null);
            // setSelector only exists from API 15, so it is cleared only on those versions.
            if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // A failed start is swallowed and sends no notice statistic; parse errors are caught
            // by the outer block.
            try {
                context.startActivity(intent);
                reportNoticeStat(objectType, posId);
            } catch (Exception e) {
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Types 4 and 5 send a suffixed key and a fixed key, 16 and 17 one fixed key each, 19 and 20 a
     * shared key; other types record nothing.
     */
    public static void reportClickStat(int objectType, int objectPosType) {
        switch (objectType) {
            case 4:
                TBSStatManager.getInstance().userBehaviorStatistics("ADTP51" + AdStatUtils.getPosTypeSuffix(objectPosType));
                TBSStatManager.getInstance().userBehaviorStatistics("ADNT33");
                break;
            case 5:
                TBSStatManager.getInstance().userBehaviorStatistics("ADTP54" + AdStatUtils.getPosTypeSuffix(objectPosType));
                TBSStatManager.getInstance().userBehaviorStatistics("ADNT32");
                break;
            case 16:
                TBSStatManager.getInstance().userBehaviorStatistics("ADNT152");
                break;
            case 17:
                TBSStatManager.getInstance().userBehaviorStatistics("ADNT13");
                break;
            case 19:
            case 20:
                TBSStatManager.getInstance().userBehaviorStatistics("AWTSP011");
                break;
            default:
                break;
        }
    }
}
