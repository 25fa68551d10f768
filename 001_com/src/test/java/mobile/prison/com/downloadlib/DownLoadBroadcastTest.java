/*
 * Checks that DownLoadBroadcast reacts to a download-complete broadcast only when the id matches
 * its static downloadId. On a match it starts an install activity for the apk at apkUrl through
 * the app's file provider. The download is queued in Robolectric's DownloadManager, and both
 * static fields are set before any broadcast is sent.
 */
package mobile.prison.com.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownLoadBroadcastTest {

    @Test
    public void completedDownloadStartsTheInstallerOnlyForItsId() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = app.getSystemService(DownloadManager.class);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://localhost/oa.apk"))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "oa.apk");
        long id = manager.enqueue(request);
        // Marks the queued download as finished successfully.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        DownLoadBroadcast.downloadId = id;
        DownLoadBroadcast.apkUrl = app.getFilesDir() + "/oa.apk";

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        // Broadcasts are delivered on the main looper, so the looper is run before the activity
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.Mibetix.idealoa.fileprovider", install.getData().getAuthority());
        // The content URI's path carries the apk's file path at its end.
        assertTrue(install.getData().getPath().endsWith(DownLoadBroadcast.apkUrl));
    }
}
