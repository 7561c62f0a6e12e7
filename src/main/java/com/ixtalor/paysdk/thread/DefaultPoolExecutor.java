package com.ixtalor.paysdk.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's shared background pool (OSS uploads). execute(Callable) waits for the task and returns
 * its result.
 */
public class DefaultPoolExecutor extends ThreadPoolExecutor {

    /**
     * Never fewer than 2 threads; for example, 4 processors give 5.
     */
    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors() + 1);
    private static volatile DefaultPoolExecutor instance;

    private DefaultPoolExecutor() {
        // Core size equals max size and the queue is unbounded, so surplus tasks wait in the queue
        // instead of adding threads.
        super(POOL_SIZE, POOL_SIZE, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Idle threads end after 30 s, so an unused pool holds no threads.
        allowCoreThreadTimeOut(true);
    }

    public static DefaultPoolExecutor getDefault() {
        if (instance == null) {
            synchronized (DefaultPoolExecutor.class) {
                if (instance == null) {
                    instance = new DefaultPoolExecutor();
                }
            }
        }
        return instance;
    }

    /** Runs the task on the pool and returns its result once it is done. */
    public <T> T execute(Callable<T> task) {
        try {
            // Blocks the caller until the task ends. A task that calls this from a pool thread
            // keeps that thread busy while it waits.
            return submit(task).get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get() cleared.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            // Unwraps the task's own exception.
            throw new IllegalStateException(e.getCause());
        }
    }
}
