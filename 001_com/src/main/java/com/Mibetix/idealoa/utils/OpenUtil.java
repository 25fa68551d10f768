/*
 * Launches an installed app by package and activity name. It treats the app as installed when
 * /data/data/<package> exists. When it is not, it opens the download URL with ACTION_VIEW instead,
 * showing a short toast if nothing can handle that.
 */
package com.Mibetix.idealoa.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

public class OpenUtil {


    public static void openUrlByBrowser(String url, Context context, String packageName, String mainActivity, String downloadUrl) {
        // The url parameter plays no part. Only packageName, mainActivity and downloadUrl decide
        // what is started.
        if (!OpenUtil.isExist(packageName)) {
            try {
                Uri uri = Uri.parse(downloadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "该设备没有可用的浏览器", Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent intent = new Intent();
            // The component must name an exported activity in that package, or startActivity
            // throws.
            ComponentName comp = new ComponentName(packageName, mainActivity);
            intent.setComponent(comp);
            Bundle bundle = new Bundle();
            intent.setAction("android.intent.action.MAIN");
            // FLAG_ACTIVITY_NEW_TASK lets this launch work from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public static boolean isExist(String packagename) {
        boolean is;
        // An empty or null package name counts as not installed, without touching the file system.
        if (TextUtils.isEmpty(packagename)) {
            is = false;
        } else {
            String path = "/data/data/" + packagename;
            File file = new File(path);
            is = file.exists();
            System.out.println("T_OTHER:isExist-->" + is + ":" + path);
        }
        return is;
    }
}
