/*
 * Exposes the shared Scheduler instance as the dispatcher.
 */
package coroutines;

import scheduling.Scheduler;

public abstract class Dispatchers {
    public static final Scheduler dispatcher = Scheduler.INSTANCE;

    static {
        // The value is unused; the read loads DispatcherConfig.
        int flag = DispatcherConfig.flag;
    }
}
