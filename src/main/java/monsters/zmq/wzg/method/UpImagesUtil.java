/*
 * Uploads images through the AlibabaSDK MediaService into a per-user directory, and decodes
 * downsampled thumbnails from image files. Both upload overloads build the same options. Each
 * returns whatever the service's upload call returns, and progress and results go to the listener.
 */
package monsters.zmq.wzg.method;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;

import java.io.File;
import java.util.Date;

public class UpImagesUtil {
    /**
     * 上传图片
     */
    public static String upImg(File file, UploadListener listener){
        MediaService mediaService = AlibabaSDK.getService(MediaService.class);
        // The directory uses the logged-in user id; with no login, getUid returns null and string
        // concatenation gives "/app/comment/null". The alias is the current time in milliseconds.
        UploadOptions options = new UploadOptions.Builder()
                .dir("/app/comment/"+UserUtil.getUid())
                .aliases(""+new Date().getTime())
                .build();
        return mediaService.upload(file, Deploy.get("imgNamespace"), options, listener);
    }
    /**
     * 上传图片
     */
    public static String upImg(byte[] bytes,  UploadListener listener) {
        MediaService mediaService = AlibabaSDK.getService(MediaService.class);
        UploadOptions options = new UploadOptions.Builder()
                .dir("/app/comment/"+ UserUtil.getUid())
                .aliases("" + new Date().getTime())
                .build();
        // The byte array has no file name, so a fresh millisecond timestamp also serves as the
        // name.
        return mediaService.upload(bytes, "" + new Date().getTime(), Deploy.get("imgNamespace"), options, listener);
    }
    public static Bitmap getThumbnail(String path,int thumbnailWidth){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first decode only reads the dimensions into opts, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // Requested widths at or above the source width are clamped to it, so the thumbnail is
        // never upscaled and inSampleSize becomes 1.
        if(thumbnailWidth>opts.outWidth-1){
            thumbnailWidth=opts.outWidth;
        }
        // For example, a 1000x800 image at width 300 gives a height of 800*300/1000 = 240 and an
        // inSampleSize of 1000/300 = 3.
        int thumbnailHeight=opts.outHeight*thumbnailWidth/opts.outWidth;
        opts.inSampleSize = opts.outWidth / thumbnailWidth;
        opts.outWidth = thumbnailWidth;
        opts.outHeight = thumbnailHeight;
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        return BitmapFactory.decodeFile(path, opts);
    }
}
