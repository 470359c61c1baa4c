/*
 * The shared dispatcher: runs tasks on a pool of background threads.
 */
package scheduling;

import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

public final class Scheduler implements Executor {
    public static final Scheduler INSTANCE = new Scheduler();

    @Override
    public void execute(Runnable task) {
        ForkJoinPool.commonPool().execute(task);
    }
}
