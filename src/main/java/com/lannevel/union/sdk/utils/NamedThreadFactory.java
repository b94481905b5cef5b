/*
 * Names each thread prefix-N, with N counting up per factory.
 */
package com.lannevel.union.sdk.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names each thread prefix-N, N counting from 1. */
public class NamedThreadFactory implements ThreadFactory {

    private final String prefix;
    private final AtomicInteger count = new AtomicInteger(0);

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet is atomic, so concurrent calls still get distinct numbers starting at 1.
        return new Thread(r, prefix + "-" + count.incrementAndGet());
    }
}
