/*
 * Loads image files scaled down by a power-of-two sample size so they fit given bounds, and crops
 * a bitmap to a centred circle. getBigBitmap uses MApp.phoneWidth and MApp.phoneHeight as the
 * bounds, and getBitmap reads each file twice: once for its size and once for its pixels.
 */
package com.Mibetix.idealoa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.Mibetix.idealoa.MApp;

public class BitmapUtil {

    public Bitmap getBigBitmap(Context c, String path) {
        if (path == null) return null;
        return getBitmap(c, path, MApp.phoneWidth, MApp.phoneHeight);
    }


    /**
     * Returns null when the file cannot be decoded. A failed bounds read sets outWidth and
     * outHeight to -1, so no scaling is chosen in that case.
     */
    public Bitmap getBitmap(Context c, String path, int width, int height) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(path, op);
            int widthNum = op.outWidth;
            int heightNum = op.outHeight;
            int max = 1;
            if (heightNum > height || widthNum > width) {
                // The loop tests half of each side, so it stops once half the image fits. For
                // 4000x3000 into 1080x1920: h=1500, w=2000, 2000>1080 raises max to 2, then 750
                // and 1000 both fit, so the decode comes out at 2000x1500.
                int h = heightNum / 2;
                int w = widthNum / 2;
                while ((h / max) > height || (w / max) > width) {
                    max *= 2;
                }
            }
            op.inSampleSize = max;
            op.inJustDecodeBounds = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeFile(path, op);
    }

    public Bitmap getRondImg(Bitmap oldbitmap) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int bmpwidth = oldbitmap.getWidth();
        int bmpheight = oldbitmap.getHeight();

        int r = Math.min(oldbitmap.getWidth(), oldbitmap.getHeight());// 取最短边做边长
        Bitmap output = Bitmap.createBitmap(r, r, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // The inscribed circle is drawn first; SRC_IN then keeps the centred image only inside it.
        canvas.drawCircle(r / 2f, r / 2f, r / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The longer side gets a negative offset, which centres the crop. For a 300x200 bitmap,
        // r=200 and x=-50, so 50 pixels are cut from each side.
        canvas.drawBitmap(oldbitmap, (r - bmpwidth) / 2f, (r - bmpheight) / 2f, paint);
        // The passed bitmap is unusable after this call.
        oldbitmap.recycle();  //释放原图像资源
        return output;
    }
}
