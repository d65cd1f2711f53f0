/*
 * Image helpers: one lazily created downloader loads network images into ImageViews, and the other
 * methods read, scale, JPEG-compress or desaturate bitmaps in memory. getimage reads a file at a
 * reduced sample size, and compressImageToByte turns a bitmap into JPEG bytes under a size limit;
 * the trial apply screen chains the two before uploading.
 */
package monsters.zmq.wzg.method;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** 图片加载与压缩 */
public class ImagerUtil {
    private static ImageDownloader loader;

    public static ImageDownloader getLoader() {
        // Created on first use and then shared by every loadImage call.
        if (loader == null)
            loader = new ImageDownloader();
        return loader;
    }

    /** 加载网络图片到ImageView，cache为null时使用3天的公共缓存 */
    public static void loadImage(String url, final ImageView imageView, File cache) {
        getLoader().loadDrawable(url, cache, new ImageDownloader.ImageCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap) {
                if (bitmap != null)
                    imageView.setImageBitmap(bitmap);
            }
        });
    }

    /** 按比例缩小到w*h以内，再按质量压缩 */
    public static Bitmap comp(Bitmap image, float w, float h, int quality) {
        if (image == null)
            return null;
        // Capped at 1 so images are never enlarged. For example, 1400x700 into 700x700 gives
        // min(0.5, 1.0) = 0.5 and a 700x350 result.
        float scale = Math.min(1f, Math.min(w / image.getWidth(), h / image.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * scale)),
                Math.max(1, (int) (image.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        small.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] b = out.toByteArray();
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /** 质量压缩到size(kb)以内 */
    public static Bitmap compressImage(Bitmap image, int size) {
        byte[] b = compressImageToByte(image, size);
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /** 质量压缩到size(kb)以内，返回JPEG数据 */
    public static byte[] compressImageToByte(Bitmap image, int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 from 100 until the size in whole KB is at most size or quality
        // reaches 10. With size 100, outputs of 300, 180 and then 95 KB stop at quality 80. The
        // division rounds down, so 100.9 KB passes.
        while (out.size() / 1024 > size && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /** 按比例读取图片，宽高不超过ww*hh */
    public static Bitmap getimage(String path, float ww, float hh) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // Uses the larger ratio, truncated. For example, 3000x2000 into 700x700 gives max(4.28,
        // 2.85), which becomes 4. Smaller images give 0, which is raised to 1.
        int be = (int) Math.max(opts.outWidth / ww, opts.outHeight / hh);
        opts.inSampleSize = Math.max(1, be);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** 灰度图 */
    public static Bitmap getGrayBitmap(Bitmap bitmap) {
        Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 turns each pixel gray, and the source bitmap is left untouched.
        cm.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
        return gray;
    }
}
