/*
 * Base class for HTTP requests run as a Runnable. run reports progress 0 to the optional callback
 * and then calls the subclass's execute. The static sUserAgent and sAppType are shared by every
 * request and are set through prepareHttpRequest. createHttpClient builds an Apache HttpClient
 * that has 30-second connect and read timeouts and plain and SSL schemes on ports 80 and 443,
 * wired through a MeasuringClientConnManager.
 */
package com.alibaba.mobileim.channel.http;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WXUtil;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public abstract class HttpRequest implements Runnable{
    protected static int sAppType;
    protected IWxCallback jsonInterpret;
    protected String url;

    protected HttpRequest(IWxCallback jsonInterpret, String url){
        this.jsonInterpret = jsonInterpret;
        // The URL is stored only after WXUtil.checkHttpUrl, so subclasses see only the checked
        // form.
        this.url = WXUtil.checkHttpUrl(url);
    }

    /**
     * Static: the values apply to all instances, including ones created before this call.
     */
    public static void prepareHttpRequest(String user_agent,int app_type){
        sUserAgent = user_agent;
        sAppType = app_type;
    }

    public static int getAppType() {
        return sAppType;
    }

    protected static String sUserAgent;
    /**
     * Leaves jsonInterpret and url null; run then skips the progress callback.
     */
    protected HttpRequest(){};

    @Override
    public void run() {
        if(jsonInterpret != null){
            // run discards the return value of execute, so results reach callers only through what
            // the subclass does inside execute.
            jsonInterpret.onProgress(0);
        }
        execute();
    }

    protected abstract byte[] execute();

    /**
     * Milliseconds, used for both the connection timeout and the socket read timeout.
     */
    private final static int TIMEOUT = 30000;
    /**
     * Numeric codes 1 to 7, one per throwable kind, available for subclasses to report failures.
     */
    protected final static int HTTP_ERROR_CODE_SocketTimeoutException = 1;
    protected final static int HTTP_ERROR_CODE_ClientProtocolException = 2;
    protected final static int HTTP_ERROR_CODE_IOException = 3;
    protected final static int HTTP_ERROR_CODE_IllegalArgumentException = 4;
    protected final static int HTTP_ERROR_CODE_Exception = 5;
    protected final static int HTTP_ERROR_CODE_OutOfMemoryError = 6;
    protected final static int HTTP_ERROR_CODE_AssertionError = 7;

    /**
     * Canned JSON reply carrying code 410 for a failed token check.
     */
    protected static final String SIGN_ERROR_CODE = "{\"msg\":\"token校验失败\",\"code\":410}";

    protected HttpClient createHttpClient(){
        HttpClient httpClient = null;
        try {
            HttpParams httpParams = new BasicHttpParams();
            httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
            httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            ClientConnectionManager connectionManager = new MeasuringClientConnManager(httpParams, schemeRegistry); 
            httpClient = new DefaultHttpClient(connectionManager, httpParams);
        } catch (Exception e) {
        }
        return httpClient;
    }
}
