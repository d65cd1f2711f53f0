// Stand-in for Alibaba IM's connection manager: httpclient's, counting the bytes its connections move.
package com.alibaba.mobileim.channel.http;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.HttpConnectionMetrics;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class MeasuringClientConnManager extends ThreadSafeClientConnManager {
    private final AtomicLong sent = new AtomicLong();
    private final AtomicLong received = new AtomicLong();

    public MeasuringClientConnManager(HttpParams params, SchemeRegistry schemes) {
        super(params, schemes);
    }

    @Override
    public void releaseConnection(ManagedClientConnection conn, long validDuration, TimeUnit timeUnit) {
        try {
            HttpConnectionMetrics metrics = conn.getMetrics();
            sent.addAndGet(metrics.getSentBytesCount());
            received.addAndGet(metrics.getReceivedBytesCount());
            metrics.reset();
        } catch (Exception e) {
            // a closed connection has no metrics left
        }
        super.releaseConnection(conn, validDuration, timeUnit);
    }

    public long getSentBytes() {
        return sent.get();
    }

    public long getReceivedBytes() {
        return received.get();
    }
}
