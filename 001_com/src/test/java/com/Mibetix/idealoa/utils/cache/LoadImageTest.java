package com.Mibetix.idealoa.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

    private final LoadImage loadImage = LoadImage.init(RuntimeEnvironment.getApplication());

    @Test
    public void loadedImagesAreCachedInMemoryAndOnDiskAndRoundOnesAreSquare() throws Exception {
        MockWebServer server = new MockWebServer();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        String url = server.url("/img/a.png").toString();

        assertEquals(300, load(url, false).getWidth());
        assertEquals(200, load(url, false).getHeight());
        assertEquals(1, server.getRequestCount());
        Bitmap onDisk = new DoubleCache().getFile(url);
        assertNotNull(onDisk);
        assertEquals(300, onDisk.getWidth());

        Bitmap round = load(server.url("/img/b.png").toString(), true);
        assertEquals(200, round.getWidth());
        assertEquals(200, round.getHeight());
        server.shutdown();
    }

    private Bitmap load(String url, boolean round) throws InterruptedException {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        if (round) {
            loadImage.loadRondImg(url, view);
        } else {
            loadImage.loadImg(url, view);
        }
        MainLooper.await(() -> view.getDrawable() != null);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
