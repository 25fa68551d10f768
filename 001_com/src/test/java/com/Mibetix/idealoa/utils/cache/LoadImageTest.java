/*
 * Checks LoadImage end to end against a local MockWebServer. A plain load and a round load run
 * side by side, and each must land in its own ImageView. The round one must come back as a square
 * bitmap with alpha. A repeat load of the first URL must make no third request, and the image must
 * be found in DoubleCache's disk store. Both responses are the same 300x200 PNG, so the order the
 * server answers in does not matter.
 */
package com.Mibetix.idealoa.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.Mibetix.idealoa.MainLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadImageTest {

    /**
     * One LoadImage bound to the Robolectric application serves the two first loads and the repeat
     * load.
     */
    private final LoadImage loadImage = LoadImage.init(RuntimeEnvironment.getApplication());

    @Test
    public void imagesLoadedTogetherShowInTheirOwnViewsAreCachedAndRoundOnesAreSquare() throws Exception {
        MockWebServer server = new MockWebServer();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        String url = server.url("/img/a.png").toString();

        ImageView normalView = new ImageView(RuntimeEnvironment.getApplication());
        ImageView roundView = new ImageView(RuntimeEnvironment.getApplication());
        loadImage.loadImg(url, normalView);
        loadImage.loadRondImg(server.url("/img/b.png").toString(), roundView);
        Bitmap normal = shown(normalView);
        Bitmap round = shown(roundView);
        assertEquals(300, normal.getWidth());
        assertEquals(200, normal.getHeight());
        // The round image is cut to the shorter side, so 300x200 gives 200x200.
        assertEquals(200, round.getWidth());
        assertEquals(200, round.getHeight());
        assertTrue(round.hasAlpha());

        assertEquals(300, load(url).getWidth());
        // The count is still two after the third load, so the repeat came from the cache and not
        // from the server.
        assertEquals(2, server.getRequestCount());
        Bitmap onDisk = new DoubleCache().getFile(url);
        assertNotNull(onDisk);
        assertEquals(300, onDisk.getWidth());
        server.shutdown();
    }

    private Bitmap load(String url) throws InterruptedException {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        loadImage.loadImg(url, view);
        return shown(view);
    }

    private Bitmap shown(ImageView view) throws InterruptedException {
        // The drawable may not be set yet when loadImg returns, so this waits until it is.
        MainLooper.await(() -> view.getDrawable() != null);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
