/*
 * Stores bitmaps as PNG files in one disk folder, one file per URL named by the URL's MD5 hex
 * digest, and decodes them back on lookup.
 */
package com.Mibetix.idealoa.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.Mibetix.idealoa.utils.CloseUtils;
import com.Mibetix.idealoa.utils.LogUtil;
import com.Mibetix.idealoa.utils.encrypt.MD5Encrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgDiskCache implements AppCache<Bitmap> {

    private String diskPath = "cache/img"; //TODO: 确认在手机存储的路径

    public ImgDiskCache() {
        // Creates the folder, with any missing parents, once at construction so later writes have
        // a directory to land in.
        File diskFile = new File(diskPath);
        if (!diskFile.exists()) {       //判断是否存在
            diskFile.mkdirs();          //递归创建文件夹
        }

    }

    @Override
    public Bitmap getFile(String url) {
        File imgFile = new File(diskPath, MD5Encrypt.md5(url));
        // A missing file yields null, which callers treat as a cache miss.
        return imgFile.exists() ? BitmapFactory.decodeFile(imgFile.getPath()) : null;
    }

    @Override
    public void saveFile(String url, Bitmap file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(diskPath, MD5Encrypt.md5(url)));
            // PNG is lossless, so the quality value 100 does not change the saved pixels.
            file.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            LogUtil.logE("ImgDiskCache", e.getMessage());
        } finally {
            CloseUtils.close(fos);
        }
    }
}
