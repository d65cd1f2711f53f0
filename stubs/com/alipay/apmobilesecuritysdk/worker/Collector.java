// Stand-in for Alipay's device-security collector (plain stand-in): remembers what it was asked to collect.
package com.alipay.apmobilesecuritysdk.worker;

import java.util.ArrayList;
import java.util.List;

public class Collector {
    public final List<String> collected = new ArrayList<String>();
    public volatile Thread collectedOn;

    public synchronized void collect(String first, String second, String third) {
        collected.add(first + "," + second + "," + third);
        collectedOn = Thread.currentThread();
    }
}
