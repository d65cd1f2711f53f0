/*
 * Sets up the app's cache and data folders and keeps them in static fields that the rest of the
 * app reads. constant must run first: it picks external storage when available, creates one image
 * folder per day for today, yesterday and the day before, deletes every other entry under
 * imgCache, and creates the long-lived photo folder. getCache then looks up a file name across
 * those three day folders, and getPaizhao returns the photo folder, recreating it if needed.
 */
package monsters.zmq.wzg.method;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Calendar;

public class FileConstant {
	public static File CacheDir;
	public static File FilesDir;
	/** shootingCache文件夹 长时间缓存拍照文件 */
	public static File paizhao;
	/** 当天imgcache文件夹 */
	public static File nowCache;
	/** 1天前imgcache文件夹 */
	public static File cacaeFile1;
	/** 2天前 的文件夹 */
	public static File cacaeFile2;
	public static String SUPPORT_RECORD = "supportRecord";

	/**
	 * 创建必须要的文件目录<br>
	 */
	public static void constant(Context context) {
		try {
			// External directories can be null or throw when storage is unavailable; both cases
			// fall back to internal storage.
			CacheDir = context.getExternalCacheDir();
			FilesDir = context.getExternalFilesDir("data");
		} catch (Exception e) {
			CacheDir = context.getCacheDir();
			FilesDir = context.getFilesDir();
		}
		if (CacheDir == null)
			CacheDir = context.getCacheDir();
		if (FilesDir == null)
			FilesDir = context.getFilesDir();

		File imgCache = new File(CacheDir, "imgCache");
		if (!imgCache.exists())
			imgCache.mkdirs();
		Calendar calendar = Calendar.getInstance();
		// The folder name joins year, zero-based month and day with hyphens, so it matches only
		// folders made on the same calendar day.
		nowCache = new File(imgCache, "" + calendar.get(Calendar.YEAR)
				+ "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DATE));
		if (!nowCache.exists())
			nowCache.mkdirs();
		// Calendar.add rolls month and year correctly, so the first day of a month still yields
		// the previous month's last day.
		calendar.add(Calendar.DATE, -1);
		String cache1 = "" + calendar.get(Calendar.YEAR)
				+ "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DATE);
		cacaeFile1 = new File(imgCache, cache1);
		calendar.add(Calendar.DATE, -1);
		String cache2 = "" + calendar.get(Calendar.YEAR)
				+ "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DATE);
		cacaeFile2 = new File(imgCache, cache2);

		// 清除以前的未使用的缓存（3天之前以前的缓存）
		File[] files = imgCache.listFiles();
		if (files != null) {
			for (File file : files) {
				// Any folder or file whose name is not one of the three day folders is deleted, so
				// cached images live at most three days.
				if ((!file.equals(nowCache)) && (!file.equals(cacaeFile1)))
					if (!file.equals(cacaeFile2)) {
						MethodUtil.deleteFile(file);
					}
			}
		}

		paizhao = new File(CacheDir, "shootingCache");
		if (!paizhao.exists())
			paizhao.mkdirs();

	}

	/** 从近3天文件夹中查找返回文件，如都没有找到此文件则生成返回一个文件 */
	public static File getCache(String fileName) {
		// Checks the oldest folder first, then yesterday's, and otherwise returns a path in
		// today's folder that may not exist yet.
		File file = new File(cacaeFile2, fileName);
		if (file.exists()) {
			return file;
		} else {
			file = new File(cacaeFile1, fileName);
			if (file.exists()) {
				return file;
			} else {
				return new File(nowCache, fileName);
			}
		}
	}

	public static File getPaizhao() {
		if (!paizhao.exists()) {
			Log.w("zmq", "paiz 不存在");
			boolean f = paizhao.mkdirs();
			Log.w("zmq", "创建结果＝＝" + f);
		}
		return paizhao;
	}
}
