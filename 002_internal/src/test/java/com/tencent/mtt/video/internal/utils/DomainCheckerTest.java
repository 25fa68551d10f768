/*
 * Checks DomainChecker's host matching against fixed patterns for the qq.com and servicewechat.com
 * families, a list the caller passes in, and numbered lists the test fills through
 * DomainListDataProvider before each check. The last test starts VideoManager and writes a shared
 * preference to show that a master switch lifts the need for list 170.
 */
package com.tencent.mtt.video.internal.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.engine.VideoSettings;
import com.tencent.tbs.common.baseinfo.DomainListDataProvider;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DomainCheckerTest {

    /**
     * Replaces the contents of the provider's live list for listId, so the next check sees exactly
     * these patterns and nothing from an earlier fill of that list.
     */
    private static void fill(int listId, String... patterns) {
        ArrayList<String> list = DomainListDataProvider.getVideoInstance().getDomainList(listId);
        list.clear();
        list.addAll(Arrays.asList(patterns));
    }

    @Test
    public void wildcardPatternsMatchHostsOnly() {
        assertTrue(DomainChecker.isQqHost("https://v.qq.com/x/1.html"));
        // qq.com appears at the start of the host and in the path, but the host ends in
        // example.org, so only the end of the host is expected to count.
        assertFalse(DomainChecker.isQqHost("https://qq.com.example.org/qq.com"));
        assertFalse(DomainChecker.isQqHost(""));
        assertTrue(DomainChecker.isWechatHost("https://servicewechat.com/app"));
        assertTrue(DomainChecker.isWechatHost("https://a.servicewechat.com/app"));
        assertFalse(DomainChecker.isWechatHost("https://example.com/servicewechat.com"));
        ArrayList<String> exact = new ArrayList<>(Arrays.asList("m.example.com"));
        assertTrue(DomainChecker.isHostInList("http://m.example.com/a", exact));
        // A pattern without a leading "*" must equal the host, so a subdomain of it fails.
        assertFalse(DomainChecker.isHostInList("http://v.m.example.com/a", exact));
        assertFalse(DomainChecker.isHostInList("not a url", exact));
    }

    @Test
    public void listBackedChecksReadTheirNumberedLists() {
        fill(121, "video.example.com");
        assertTrue(DomainChecker.isInDomainList121("http://video.example.com/p"));
        assertFalse(DomainChecker.isInDomainList121("http://other.example.com/p"));
        fill(162, "*.blocked.example.com");
        assertFalse(DomainChecker.isNotInDomainList162("http://a.blocked.example.com/p"));
        assertTrue(DomainChecker.isNotInDomainList162("http://video.example.com/p"));

        fill(228, "*.ads.example.com");
        // good.ads.example.com also matches list 228's wildcard, so being in list 227 is expected
        // to exempt it from blocking.
        fill(227, "good.ads.example.com");
        assertTrue(DomainChecker.isBlockedDomain("http://bad.ads.example.com/"));
        assertFalse(DomainChecker.isBlockedDomain("http://good.ads.example.com/"));
    }

    @Test
    public void wifiPlayNeedsList170UnlessTheSwitchIsOff() {
        Context context = RuntimeEnvironment.getApplication();
        VideoManager.getInstance().init(context);
        fill(170, "*.wifi.example.com");
        assertTrue(DomainChecker.isWifiPlayAllowed("http://v.wifi.example.com/1"));
        assertFalse(DomainChecker.isWifiPlayAllowed("http://v.example.com/1"));
        // commit writes synchronously, so the next check already reads switch value 0 and allows a
        // host outside list 170.
        context.getSharedPreferences(VideoSettings.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt("WIFI_VIDEO_MASTER_SWITCH", 0).commit();
        assertTrue(DomainChecker.isWifiPlayAllowed("http://v.example.com/1"));
    }
}
