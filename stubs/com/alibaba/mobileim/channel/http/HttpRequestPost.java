// Stand-in for Alibaba IM's POST request: a form POST through the first commit's HttpRequest.createHttpClient; null when it fails.
package com.alibaba.mobileim.channel.http;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequestPost extends HttpRequest {
    private final Map<String, String> headers;
    private final Map<String, String> body;

    public HttpRequestPost(Map<String, String> headers, Map<String, String> body, IWxCallback callback, String url) {
        super(callback, url);
        this.headers = headers;
        this.body = body;
    }

    @Override
    public byte[] execute() {
        try {
            HttpClient client = createHttpClient();
            HttpPost post = new HttpPost(url);
            for (Map.Entry<String, String> e : headers.entrySet())
                post.addHeader(e.getKey(), e.getValue());
            List<NameValuePair> form = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> e : body.entrySet())
                form.add(new BasicNameValuePair(e.getKey(), e.getValue()));
            post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
            HttpResponse response = client.execute(post);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            response.getEntity().writeTo(out);
            if (jsonInterpret != null)
                jsonInterpret.onSuccess(out.toByteArray());
            return response.getStatusLine().getStatusCode() == 200 ? out.toByteArray() : null;
        } catch (Exception e) {
            WxLog.e("HttpRequestPost", url, e);
            if (jsonInterpret != null)
                jsonInterpret.onError(HTTP_ERROR_CODE_Exception, e.toString());
            return null;
        }
    }
}
