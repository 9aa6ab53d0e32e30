package app.sdk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One background thread for the wrappers' disk and database work, so tasks run in order.
 */
public class TaskExecutor {
    /**
     * It is typed as Executor, so callers can submit tasks but cannot shut it down.
     */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
}
