// Stand-in for Alibaba IM's file helpers.
package com.alibaba.mobileim.channel.util;

import java.io.File;
import java.io.FileOutputStream;

public class WXFileTools {
    public static boolean writeFile(String dirPath, String name, byte[] data) {
        File dir = new File(dirPath);
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write(data);
            out.close();
            return true;
        } catch (Exception e) {
            WxLog.e("WXFileTools", "writeFile", e);
            return false;
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null)
            for (File f : files)
                deleteFile(f);
        file.delete();
    }
}
