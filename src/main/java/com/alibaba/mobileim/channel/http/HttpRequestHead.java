/*
 * Sends a HEAD request to the checked URL with HttpURLConnection and returns the status code. It
 * returns 0 if no code was obtained. execute returns null and the callback is null, so running the
 * object as a Runnable only calls that empty execute.
 */
package com.alibaba.mobileim.channel.http;

import com.alibaba.mobileim.channel.util.WxLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpRequestHead extends HttpRequest {
	public HttpRequestHead(String url){
		super(null, url);
	}
	
	@Override
	protected byte[] execute() {
		return null;
	}
	
	public int doHttpRequestHead(){
		HttpURLConnection connection = null;
		int responseCode = 0;
		// Sets a JVM-wide property, which turns off keep-alive for later HttpURLConnection use
		// anywhere in the process.
		System.setProperty("http.keepAlive", "false");
		try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            responseCode = connection.getResponseCode();
            // The code is read before this stream call. If the stream call throws for an error
            // status, the caught exception is logged, and the method still returns the code
            // already read, such as 404.
            connection.getInputStream().close();
            WxLog.d("HttpRequestHead", "doHttpRequestHead:" + url);
        } catch (MalformedURLException e) {
            WxLog.e("WxException", e.getMessage(), e);
        } catch (IOException e) {
            WxLog.e("WxException", e.getMessage(), e);
        } catch (Throwable e) {
            WxLog.e("WxException", e.getMessage(), e);
        } finally {
        	// Runs on every path, so the connection is released even after a failure.
        	if(connection != null)
        		connection.disconnect();
        }
		return responseCode;
	}
	
}
