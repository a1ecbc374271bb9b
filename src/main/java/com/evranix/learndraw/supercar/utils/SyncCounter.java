package com.evranix.learndraw.supercar.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the icon loader tasks that are running, across threads.
 */
public class SyncCounter {
    private static final AtomicInteger count = new AtomicInteger();

    public static void inc() {
        count.incrementAndGet();
    }

    public static void dec() {
        count.decrementAndGet();
    }

    public static int current() {
        return count.get();
    }
}
