/*
 * Loads a bitmap into an ImageView off the main thread. The shared instance records the requested
 * mode and target view, then starts a background task that copies both, checks the
 * memory-then-disk cache, downloads the URL over HTTP on a miss and caches the result. In round
 * mode the task draws a round copy. Back on the main thread the result is set on the view if the
 * view is still reachable.
 */
package com.Mibetix.idealoa.utils.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.Mibetix.idealoa.MApp;
import com.Mibetix.idealoa.utils.BitmapUtil;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadImage {

    /**
     * Single shared instance, created on the first call to init; later calls return it and ignore
     * their context.
     */
    private static LoadImage loadImage;
    private Context context;
    private final int TYPE_NORMAL = 23;
    private final int TYPE_ROUND = 22;
    /**
     * Mode for the next task only; each task copies it when it is constructed.
     */
    private int imgType = TYPE_NORMAL;
    private int maxSize = MApp.phoneWidth;
    private AppCache<Bitmap> appCache;

    /**
     * Target of the next task, held weakly so a pending load does not keep the view alive.
     */
    private WeakReference viewReference;


    private LoadImage(Context context) {
        this.context = context;
        normal();
    }

    private void normal() {
        this.appCache = new DoubleCache();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each building one.
     */
    public static LoadImage init(Context context) {
        if (loadImage == null) {
            synchronized (LoadImage.class) {
                if (loadImage == null) {
                    loadImage = new LoadImage(context);
                }
            }
        }
        return loadImage;
    }

    /**
     * Uses the screen height as the size limit.
     */
    public void loadImg(String url, ImageView view) {
        loadImg(url, view, MApp.phoneHeight);
    }

    public void loadImg(String url, ImageView view, int maxSize) {
        this.maxSize = maxSize;
        imgType = TYPE_NORMAL;
        // These field writes must come before new LoadCacheImg(), because the task copies them in
        // its field initialisers.
        viewReference = new WeakReference(view);
        new LoadCacheImg().execute(url);
    }

    public void loadRondImg(String url, ImageView view) {
        imgType = TYPE_ROUND;
        viewReference = new WeakReference(view);
        new LoadCacheImg().execute(url);
    }


    class LoadCacheImg extends AsyncTask<String, Void, Bitmap> {
        // 每个任务保留启动时的类型和目标控件, 后续加载不会覆盖
        private final int imgType = LoadImage.this.imgType;
        private final WeakReference viewReference = LoadImage.this.viewReference;

        @Override
        protected Bitmap doInBackground(String... url) {
            Bitmap bitmap = null;
            // Both modes share the same fetch path; only round mode adds the rounding step below,
            // and any other type returns null.
            switch (imgType) {
                case TYPE_ROUND:
                case TYPE_NORMAL:
                    bitmap = appCache.getFile(url[0]);
                    // 缓存中没有时从网络加载
                    if (bitmap == null) {
                        HttpURLConnection huc = null;
                        try {
                            URL uri = new URL(url[0]);
                            huc = (HttpURLConnection) uri.openConnection();

                            // Only a 200 response is decoded; any other status leaves bitmap null,
                            // so nothing is cached and null is returned.
                            if (huc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                bitmap = BitmapFactory.decodeStream(huc.getInputStream());
                                huc.disconnect();
                            }
                            if (bitmap != null) {
                                appCache.saveFile(url[0], bitmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (huc != null) {
                                huc.disconnect();
                            }
                        }

                    }
                    // 圆形图由缓存图的副本画出, 缓存中的原图不被回收
                    if (imgType == TYPE_ROUND && bitmap != null) {
                        bitmap = new BitmapUtil().getRondImg(bitmap.copy(bitmap.getConfig(), false));
                    }
                    break;
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread; a null result or a view that has been collected leaves the
            // view as it was.
            if (bitmap != null) {
                final ImageView imageView = (ImageView) viewReference.get();
                if (viewReference != null && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }

        }

        /**
         * Returns the task linked to the view's current drawable when that drawable is an
         * AsyncDrawable, otherwise null.
         */
        private LoadCacheImg getBitmapWorkerTask(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                if (drawable instanceof AsyncDrawable) {
                    AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                    return asyncDrawable.getTaskWorker();
                }
            }
            return null;
        }
    }

    /**
     * Bitmap drawable that also holds a weak link to the task loading into its view, read back
     * through getTaskWorker.
     */
    class AsyncDrawable extends BitmapDrawable {
        private final WeakReference taskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, LoadCacheImg bitmapWorkerTask) {
            super(res, bitmap);
            taskReference = new WeakReference(bitmapWorkerTask);
        }

        public LoadCacheImg getTaskWorker() {
            return (LoadCacheImg) taskReference.get();
        }


    }

}
