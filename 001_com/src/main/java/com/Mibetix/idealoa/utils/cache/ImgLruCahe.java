/*
 * Memory cache of bitmaps keyed by URL, bounded by size in KiB rather than by entry count.
 */
package com.Mibetix.idealoa.utils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存, 占用可用内存的八分之一
 */
public class ImgLruCahe implements AppCache<Bitmap> {

    private LruCache<String, Bitmap> lruCache;

    public ImgLruCahe() {
        // Capacity in KiB: a 256 MiB heap gives 262144 KiB / 8 = 32768 KiB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        lruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sized in KiB to match the capacity, e.g. a 100x100 ARGB_8888 bitmap is 40000
                // bytes, which gives 39 after integer division.
                return value.getByteCount() / 1024;
            }
        };
    }

    @Override
    public Bitmap getFile(String url) {
        return lruCache.get(url);
    }

    @Override
    public void saveFile(String url, Bitmap file) {
        lruCache.put(url, file);
    }
}
