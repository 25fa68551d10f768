package com.Mibetix.idealoa.utils.cache;

import android.graphics.Bitmap;

import java.io.File;

public class ImgDiskCache implements AppCache<Bitmap> {

    private String diskPath = "cache/img"; //TODO: 确认在手机存储的路径

    public ImgDiskCache() {
        File diskFile = new File(diskPath);
        if (!diskFile.exists()) {       //判断是否存在
            diskFile.mkdirs();          //递归创建文件夹
        }

    }

    @Override
    public Bitmap getFile(String url) {
        return null;
    }

    @Override
    public void saveFile(String url, Bitmap file) {

    }
}
