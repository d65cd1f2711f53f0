// Stand-in for Alibaba IM's connection manager: the constructor over httpclient's ThreadSafeClientConnManager.
package com.alibaba.mobileim.channel.http;

import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class MeasuringClientConnManager extends ThreadSafeClientConnManager {
    public MeasuringClientConnManager(HttpParams params, SchemeRegistry schemes) {
        super(params, schemes);
    }
}
