/*
 * Two-level bitmap cache that reads from the in-memory cache first and falls back to the disk
 * cache only on a miss, while every write goes to both levels.
 */
package com.Mibetix.idealoa.utils.cache;

import android.graphics.Bitmap;

public class DoubleCache implements AppCache<Bitmap>{

    private ImgLruCahe lruCahe;
    private ImgDiskCache diskCache;

    public DoubleCache() {
        lruCahe = new ImgLruCahe();
        diskCache = new ImgDiskCache();
    }


    @Override
    public Bitmap getFile(String url) {
        Bitmap bitmap = lruCahe.getFile(url);
        if (bitmap == null) {
            bitmap = diskCache.getFile(url);
        }
        return bitmap;
    }

    @Override
    public void saveFile(String url, Bitmap file) {
        lruCahe.saveFile(url, file);
        diskCache.saveFile(url, file);
    }
}
