package com.valtaza.agent.service;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lets one connection attempt run at a time: shouldRetry claims the attempt, reset ends it, and
 * cancel stops every later attempt.
 */
public final class RetryController {
    private final AtomicBoolean attempting = new AtomicBoolean(false);
    private volatile boolean cancelled;

    /** True, and the attempt is claimed, when no attempt runs and retrying is not cancelled. */
    public boolean shouldRetry() {
        return !cancelled && attempting.compareAndSet(false, true);
    }

    public void reset() {
        attempting.set(false);
    }

    public void cancel() {
        cancelled = true;
    }
}
