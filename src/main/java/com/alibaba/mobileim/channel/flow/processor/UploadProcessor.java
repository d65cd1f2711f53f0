/*
 * Compresses a file into an archive and posts the archive name as the form field upfile to
 * UPLOAD_URL. After the response checks pass, it deletes the archive and then the source file. The
 * outcome is returned as a ProcessResult whose obj is a TipInfo with a title. On failure the code
 * becomes 206 and both files stay on disk.
 */
package com.alibaba.mobileim.channel.flow.processor;

import com.alibaba.mobileim.channel.flow.ProcessResult;
import com.alibaba.mobileim.channel.flow.TaskProcessor;
import com.alibaba.mobileim.channel.http.HttpRequestPost;
import com.alibaba.mobileim.channel.util.WXFileTools;
import com.alibaba.mobileim.channel.util.ZipCompressor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 将文件zip压缩，并上传成功后，删除本地的文件、压缩包
 *
 */
public class UploadProcessor implements TaskProcessor {
    private static final String UPLOAD_URL="";
    private String zipName;
    private String filePath;
    public UploadProcessor(String zipName, String filePath) {
        this.zipName = zipName;
        this.filePath = filePath;
    }

    @Override
    public ProcessResult process() {
        // The result starts at code 200; success is set true only at the very end.
        ProcessResult result = new ProcessResult(200);
        // 压缩文件
        ZipCompressor zc = new ZipCompressor(zipName);
        // The archive is written under zipName before the post, which sends that same name.
        zc.compress(filePath);
        // 上传文件
        Map<String, String> headerMap = new HashMap<String, String>();
        Map<String, String> bodyMap = new HashMap<String, String>();

        bodyMap.put("upfile", zipName);
        HttpRequestPost post = new HttpRequestPost(headerMap, bodyMap, null, UPLOAD_URL);
        byte[] resultByte = post.execute();
        // A null response from execute counts as an upload failure, and nothing is deleted.
        if (resultByte == null) {
            result.errorCode = 206;
            TipInfo t = new TipInfo();
            t.infoTitle = "上传文件不成功";
            result.obj = t;
            return result;
        }
        String resultStr = new String(resultByte);
        if(!resultStr.contains("")){
            result.errorCode = 206;
            TipInfo t = new TipInfo();
            t.infoTitle = "文件上传不成功";
            result.obj = t;
            return result;
        }
        // 删除原文件和压缩文件
        File file = new File(zipName);
        WXFileTools.deleteFile(file);
        file = new File(filePath);
        WXFileTools.deleteFile(file);
        
        TipInfo tipInfo = new TipInfo();
        tipInfo.infoTitle = "文件上传成功";
        tipInfo.infoDetail = "file upload to server success!";
        result.obj = tipInfo;
        result.success = true;
        return result;
    }

    @Override
    public String getTaskDesc() {
        return "文件上传处理...";
    }


}
