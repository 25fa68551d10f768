/*
 * Answers URL questions for the video code, mostly by asking DomainListDataProvider whether a URL
 * is in a numbered domain list; the isNot helpers return the inverse of that answer. isHostInList
 * extracts the URL's host and matches it against wildcard patterns with a new HostMatcher. The
 * fixed-pattern checks build a one-entry list for it and return false for an empty URL without
 * matching. A few checks combine two sources, such as a setting with a list, a fixed pattern with
 * a list, or an exempt list with a block list.
 */
package com.tencent.mtt.video.internal.utils;

import android.text.TextUtils;

import com.tencent.common.utils.UrlUtils;
import com.tencent.mtt.video.internal.engine.VideoSettings;
import com.tencent.tbs.common.baseinfo.DomainListDataProvider;

import java.util.ArrayList;

public class DomainChecker {
    /**
     * True when WIFI_VIDEO_MASTER_SWITCH is 0 (default 1); only otherwise is the host matched
     * against list 170.
     */
    public static boolean isWifiPlayAllowed(String url) {
        return VideoSettings.getInstance().getInt("WIFI_VIDEO_MASTER_SWITCH", 1) == 0
                || isHostInList(url, DomainListDataProvider.getVideoInstance().getDomainList(170));
    }

    /**
     * Only the host part from UrlUtils.getHost is matched, so the path and query of the URL play
     * no part.
     */
    public static boolean isHostInList(String url, ArrayList<String> list) {
        String host = UrlUtils.getHost(url);
        HostMatcher matcher = new HostMatcher();
        matcher.setPatterns(list);
        return matcher.matches(host);
    }

    /**
     * fullMode selects list 160, otherwise list 161.
     */
    public static boolean isInSpecialList(boolean fullMode, String url) {
        return fullMode ? DomainListDataProvider.getVideoInstance().isUrlInDomainList(160, url) : DomainListDataProvider.getVideoInstance().isUrlInDomainList(161, url);
    }

    public static boolean isInDomainList121(String url) {
        return DomainListDataProvider.getVideoInstance().isUrlInDomainList(121, url);
    }

    public static boolean isInDomainList122(String url) {
        return DomainListDataProvider.getVideoInstance().isUrlInDomainList(122, url);
    }

    public static boolean isInDomainList60(String url) {
        return DomainListDataProvider.getVideoInstance().isUrlInDomainList(60, url);
    }

    public static boolean isNotInDomainList162(String url) {
        return !DomainListDataProvider.getVideoInstance().isUrlInDomainList(162, url);
    }

    public static boolean isNotInDomainList135(String url) {
        return !DomainListDataProvider.getVideoInstance().isUrlInDomainList(135, url);
    }

    public static boolean isNotInDomainList182(String referer) {
        return !DomainListDataProvider.getVideoInstance().isUrlInDomainList(182, referer);
    }

    public static boolean isNotInDomainList201(String url) {
        return !DomainListDataProvider.getVideoInstance().isUrlInDomainList(201, url);
    }

    public static boolean isQqHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add("*.qq.com");
        return isHostInList(url, list);
    }

    public static boolean isInDomainList203(String referer) {
        return DomainListDataProvider.getVideoInstance().isUrlInDomainList(203, referer);
    }

    public static boolean isWechatHost(String webUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            return false;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add("*servicewechat.com");
        return isHostInList(webUrl, list);
    }

    /**
     * The fixed-pattern check runs first; list 207 is consulted only when it fails.
     */
    public static boolean isWechatHostOrInList207(String webUrl) {
        return DomainChecker.isWechatHost(webUrl) || DomainListDataProvider.getVideoInstance().isUrlInDomainList(207, webUrl);
    }

    public static boolean isInDomainList211(String webUrl) {
        return DomainListDataProvider.getVideoInstance().isUrlInDomainList(211, webUrl);
    }

    public static boolean isInDomainList212(String url) {
        return DomainListDataProvider.getVideoInstance().isUrlInDomainList(212, url);
    }

    /**
     * List 227 exempts a URL: such a URL returns false even if it is also in list 228.
     */
    public static boolean isBlockedDomain(String url) {
        if (DomainListDataProvider.getVideoInstance().isUrlInDomainList(227, url)) {
            return false;
        }
        return DomainListDataProvider.getVideoInstance().isUrlInDomainList(228, url);
    }

    public static boolean isInDomainList250(String url) {
        return DomainListDataProvider.getVideoInstance().isUrlInDomainList(250, url);
    }
}
