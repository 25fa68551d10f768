/*
 * Robolectric tests for the utility code: MD5 hex digests of strings and files, with salt and
 * repeat counts, an in-place file cipher with its progress callback and failure result, and
 * BitmapUtil's downscaled decoding. Every file lives in a TemporaryFolder.
 */
package com.Mibetix.idealoa.utils.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.Mibetix.idealoa.utils.BitmapUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void md5OfTextFileSaltAndRepeats() throws Exception {
        // This is the standard MD5 digest of "abc". Hashing a file must give the same hex string
        // as hashing its contents, through either file method.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Encrypt.md5("abc"));
        File file = folder.newFile("a.txt");
        Files.write(file.toPath(), "abc".getBytes());
        assertEquals(MD5Encrypt.md5("abc"), MD5Encrypt.md5(file));
        assertEquals(MD5Encrypt.md5(file), MD5Encrypt.md52(file));
        // The salt is appended to the text before hashing.
        assertEquals(MD5Encrypt.md5("abcsalt"), MD5Encrypt.md5("abc", "salt"));
        // times is the number of hashes.
        assertEquals(MD5Encrypt.md5(MD5Encrypt.md5("abc")), MD5Encrypt.md5("abc", 2));
    }

    @Test
    public void fileEncryptionIsUndoneByDecryption() throws Exception {
        byte[] original = new byte[40000];
        // A fixed seed makes the 40000 bytes the same on every run.
        new Random(1).nextBytes(original);
        File file = folder.newFile("doc.bin");
        Files.write(file.toPath(), original);
        long[] last = new long[2];
        // The listener keeps only the last progress call, which for 40000 bytes must report
        // current 39999 and total 40000.
        FileEncryption.CipherListener listener = (current, total) -> {
            last[0] = current;
            last[1] = total;
        };

        // Encryption rewrites the file in place, so the same path must now hold different bytes.
        // Decryption without a listener must restore them exactly.
        assertTrue(FileEncryption.encrypt(file.getPath(), listener));
        assertFalse(java.util.Arrays.equals(original, Files.readAllBytes(file.toPath())));
        assertEquals(39999, last[0]);
        assertEquals(40000, last[1]);
        assertTrue(FileEncryption.decrypt(file.getPath(), null));
        assertArrayEquals(original, Files.readAllBytes(file.toPath()));
        // A path whose directory does not exist yields false rather than an exception.
        assertFalse(FileEncryption.encrypt(folder.getRoot() + "/missing/doc.bin", null));
    }

    @Test
    public void largeImageIsDecodedAtHalfSize() throws Exception {
        File file = folder.newFile("big.png");
        ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "png", file);
        Bitmap bitmap = new BitmapUtil().getBitmap(RuntimeEnvironment.getApplication(), file.getPath(), 1080, 1920);
        // A 4000x3000 image decoded for a 1080x1920 target comes out at half of each side,
        // 2000x1500.
        assertEquals(2000, bitmap.getWidth());
        assertEquals(1500, bitmap.getHeight());
    }
}
