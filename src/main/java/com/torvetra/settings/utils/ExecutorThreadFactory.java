/*
 * Thread factory that gives each new thread a numbered name and marks it as a daemon.
 */
package com.torvetra.settings.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads "settings-pool-N" and keeps them from holding the process open.
 */
public class ExecutorThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet makes the first thread number 1 and keeps numbers distinct when threads
        // are created at the same time.
        Thread t = new Thread(r, "settings-pool-" + count.incrementAndGet());
        t.setDaemon(true);
        return t;
    }
}
