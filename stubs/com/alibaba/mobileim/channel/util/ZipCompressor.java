// Stand-in for Alibaba IM's zip helper: a folder (or file) into a zip file.
package com.alibaba.mobileim.channel.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompressor {
    private final File zipFile;

    public ZipCompressor(String zipPath) {
        zipFile = new File(zipPath);
    }

    public void compress(String path) {
        try {
            zipFile.getParentFile().mkdirs();
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
            add(out, new File(path), "");
            out.close();
        } catch (Exception e) {
            WxLog.e("ZipCompressor", "compress " + path, e);
        }
    }

    private static void add(ZipOutputStream out, File file, String base) throws Exception {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files == null ? new File[0] : files)
                add(out, f, base + file.getName() + "/");
            return;
        }
        out.putNextEntry(new ZipEntry(base + file.getName()));
        FileInputStream in = new FileInputStream(file);
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; )
            out.write(buf, 0, n);
        in.close();
        out.closeEntry();
    }
}
