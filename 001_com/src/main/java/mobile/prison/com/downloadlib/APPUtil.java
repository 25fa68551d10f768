/*
 * Hands a downloaded APK to the system installer through a content URI from the app's
 * FileProvider.
 */
package mobile.prison.com.downloadlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * <p>APP安装工具类 </p>
 */

public final class APPUtil {

    private APPUtil() {
    }

    /**
     * 打开系统安装器安装下载好的APK
     *
     * @param apkPath APK文件路径
     */
    public static void installApk(Context context, String apkPath) {
        // The authority must match a provider declared in the manifest as
        // packageName.fileprovider; otherwise getUriForFile throws IllegalArgumentException.
        Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets it
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
