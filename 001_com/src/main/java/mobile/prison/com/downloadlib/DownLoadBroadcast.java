/*
 * Receives DownloadManager completion broadcasts and, when the finished id equals the static
 * downloadId, starts installation through APPUtil.installApk with the static apkUrl. Code that
 * enqueues the download must set both static fields before the broadcast arrives.
 */
package mobile.prison.com.downloadlib;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * APP更新下载广播接收器
 */

public class DownLoadBroadcast extends BroadcastReceiver {
    private static String TAG = "DownLoadBroadcast";

    public static long downloadId = 0;
    public static String apkUrl = "";

    @Override
    public void onReceive(Context context, Intent intent) {

        // A value of -1 means the intent carried no id, and the check below rejects it.
        long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        switch (intent.getAction()){
            case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                if(downloadId == downId && downId != -1 && downloadManager != null) {
                    // This returns null when the download did not finish successfully, so
                    // installation is skipped.
                    Uri downIdUri = downloadManager.getUriForDownloadedFile(downloadId);
                    if (downIdUri != null){

                        LogUtil.i(TAG, "广播监听下载完成，APK存储路径为 ："  + downIdUri.getPath());

                        // The installer receives apkUrl; the Uri from DownloadManager is only
                        // logged.
                        APPUtil.installApk(context, apkUrl);
                    }
                }
                break;
        }

    }
}
