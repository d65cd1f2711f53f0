/*
 * Loads images for display, using a disk cache in front of HTTP. loadDrawable names the cache file
 * from the URL and queues a LoadTask on a five-thread pool. The task reads the file if it already
 * has content; otherwise it downloads the URL into that file and decodes it from disk. In both
 * cases, the resulting bitmap, null on failure, goes to the caller's ImageCallback through a
 * Handler bound to the thread that built this downloader.
 */
package monsters.zmq.wzg.method;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownloader {
	/**
	 * Bound to the Looper of the constructing thread, so the downloader must be created on a
	 * thread that has one, normally the UI thread.
	 */
	private final Handler handler = new Handler();
	private ExecutorService executorService = Executors.newFixedThreadPool(5); // 固定五个线程来执行任务

	public Drawable loadDrawable(final String imageUrl, final File cache, final ImageCallback callBack) {
		// Uses the hash of the URL up to any "?t=" suffix, so URLs that differ only in that suffix
		// share one cache file.
		String fileName = "" + (imageUrl.split("\\?t=")[0].hashCode());
		executorService.submit(new LoadTask(fileName, imageUrl, cache, callBack));
		// Always returns null; the bitmap is delivered later through callBack.
		return null;
	}

	private Bitmap readFromSdcard(File file) {
		Bitmap bitmap = null;
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] b = readInputStream(in);
			bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	protected Bitmap loadImageFromUrl(String imageUrl, File file) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(imageUrl);
			InputStream in = url.openStream();
			// The body is written to disk first and then decoded from the file, so the cached copy
			// is exactly what is shown.
			baocun(in, file);
			bitmap = readFromSdcard(file);

		} catch (Exception e) {
			Log.w("zmq", "", e);
		}
		return bitmap;
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param in
	 *            输入流
	 * @param file
	 *            目标文件
	 */
	public void baocun(InputStream in, File file) {
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file);
			// Buffers the whole body in memory before writing it to the file in one call.
			byte[] data = readInputStream(in);
			os.write(data);
			os.close();
		} catch (Exception e) {
			Log.e("zmq", "保存文件", e);
			try {
				if (os != null)
					os.close();
			} catch (Exception e2) {
			}
		}

	}

	/**
	 * 读取输入流的全部内容并关闭输入流，失败时返回null
	 */
	public static byte[] readInputStream(InputStream inStream) {
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			inStream.close();
			return outStream.toByteArray();
		} catch (Exception e) {
			Log.e("zmq", "", e);
			try {
				inStream.close();
			} catch (Exception e2) {
			}
			return null;
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap);
	}

	class LoadTask implements Runnable {
		String fileName;
		String imageUrl;
		ImageCallback callback;
		Bitmap bitmap = null;
		File cache;

		public LoadTask(String fileName, String imageUrl, File cache, ImageCallback callback) {
			this.fileName = fileName;
			this.imageUrl = imageUrl;
			this.callback = callback;
			this.cache = cache;
		}

		@Override
		public void run() {
			try {
				File file;
				// A null cache folder means using the three day folders that FileConstant manages.
				if (cache == null)
					file = FileConstant.getCache(this.fileName);
				else
					file = new File(cache, fileName);
				// An empty file counts as missing, for example one left by createNewFile when an
				// earlier download failed, so the image is downloaded again.
				if (file.exists() && file.length() > 0) {
					bitmap = readFromSdcard(file);
				} else {
					file.createNewFile();
					bitmap = loadImageFromUrl(this.imageUrl, file);
				}
				// The callback runs on the Handler's thread and receives null when reading or
				// downloading failed.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(bitmap);
					}
				});
			} catch (Exception e) {
				Log.e("zmq", "错误", e);
			}
		}
	}
}
