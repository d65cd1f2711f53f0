package com.alipay.apmobilesecuritysdk.worker;

/**
 * Runs the owner's collect task with three arguments on its own thread.
 */
final class CollectorThread extends Thread {
    final Collector owner;
    /**
     * These fields are final, so the new thread sees them fully set once start() runs.
     */
    final String firstArg,secondArg,thirdArg;
    
    CollectorThread(Collector owner, String firstArg, String secondArg, String thirdArg) {
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final void run() {
        // collect runs on this thread, not the caller's. An exception it throws ends this thread.
        owner.collect(firstArg, secondArg, thirdArg);
    }
}
