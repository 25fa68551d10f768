/*
 * Exercises VideoLauncher's position ids, feed URLs, stat keys and launch intents under
 * Robolectric, where the browser's presence and version are simulated by installing a package
 * named com.tencent.mtt. The stats stub's shared key list records each reported key. setUp starts
 * VideoManager and empties that list, so each test compares only the keys it produced.
 */
package com.tencent.mtt.video.internal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.tbs.common.stat.TBSStatManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoLauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The stats stub's own list rather than a copy, so keys reported by VideoLauncher appear here.
     */
    private final List<String> keys = TBSStatManager.getInstance().keys;

    @Before
    public void setUp() {
        VideoManager.getInstance().init(app);
        keys.clear();
    }

    /**
     * The version code decides which launch path is taken; the tests call this a second time to
     * raise the version.
     */
    private void installBrowser(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mtt";
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void posIdsAndFeedsUrls() {
        // Type 17 maps to "3001", and an unmapped type such as 99 falls back to "3".
        assertEquals("3001", VideoLauncher.getPosIdForType(17));
        assertEquals("3", VideoLauncher.getPosIdForType(99));
        String fast = "http://v.example.com/fast.mp4";
        String feeds = "qb://video/feedsvideo/list?vid=42&tabid=3&style=1&pageurl=http://p";
        assertEquals(fast, VideoLauncher.buildFeedsUrl(0, 3, "http://p", fast, true));
        assertEquals(feeds + "&from=1", VideoLauncher.buildFeedsUrl(42, 3, "http://p", fast, true));
        assertEquals(fast, VideoLauncher.buildFeedsUrl(42, 3, "http://p", fast, false));
        installBrowser(7319999);
        // With the flag false the feed URL needs the browser at version 7320000 or above: no
        // browser or 7319999 keeps the fast URL, and 7320000 switches to the feed URL without
        // "&from=1".
        assertEquals(fast, VideoLauncher.buildFeedsUrl(42, 3, "http://p", fast, false));
        installBrowser(7320000);
        assertEquals(feeds, VideoLauncher.buildFeedsUrl(42, 3, "http://p", fast, false));
    }

    @Test
    public void statKeysCarryThePositionTypeSuffix() {
        VideoLauncher.reportPlayStat(5, 2);
        VideoLauncher.reportNoticeStat(4, "_2");
        VideoLauncher.reportClickStat(4, 2);
        VideoLauncher.reportClickStat(99, 2);
        // Four calls are expected to record five keys in exactly this order, and position type 2
        // shows as a "_2" suffix on only some of them.
        assertEquals(Arrays.asList("ADTP53_2", "ADNT37", "ADNT186_2", "ADTP51_2", "ADNT33"), keys);
    }

    @Test
    public void videoEntriesOpenInTheBrowserByIntentOrAsAds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no browser installed, opening a type-19 entry is expected to start no activity from
        // the application.
        VideoLauncher.openVideoEntry("http://v.example.com/1", activity, 19, 2);
        assertNull(shadowOf(app).getNextStartedActivity());
        installBrowser(7320000);
        VideoLauncher.openVideoEntry("http://v.example.com/1", activity, 19, 2);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mtt", browser.getPackage());
        assertEquals(Uri.parse("http://v.example.com/1"), browser.getData());
        // ChannelID carries the host app's own package name.
        assertEquals(app.getPackageName(), browser.getStringExtra("ChannelID"));
        assertEquals("false", browser.getStringExtra("newWindow"));
        assertEquals("3007", browser.getStringExtra("PosID"));

        VideoLauncher.openVideoEntry("intent://play/7#Intent;scheme=video;action=android.intent.action.VIEW;end", activity, 20, 2);
        assertEquals("video://play/7", shadowOf(activity).getNextStartedActivity().getDataString());

        VideoLauncher.openVideoEntry("http://ad.example.com/1", activity, 5, 2);
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("http://ad.example.com/1"), ad.getData());
        assertEquals("3003", ad.getStringExtra("PosID"));
        // The keys build up over all three launches in this test, since setUp clears them only
        // once, before it.
        assertEquals(Arrays.asList("AWTSP005", "AWTSP005", "ADNT41", "ADNT154_2"), keys);
    }
}
