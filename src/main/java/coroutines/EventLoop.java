/*
 * Runs delayed tasks in the order they fall due, on the thread that calls processNextEvent.
 */
package coroutines;

import java.util.PriorityQueue;

public abstract class EventLoop {
    private final PriorityQueue<DelayedTask> queue = new PriorityQueue<>();

    public abstract Thread getThread();

    public final void schedule(DelayedTask task) {
        synchronized (queue) {
            queue.add(task);
            queue.notifyAll();
        }
    }

    /** Waits for the earliest task and runs it once due; false when no task is queued. */
    public final boolean processNextEvent() throws InterruptedException {
        DelayedTask task;
        synchronized (queue) {
            while ((task = queue.peek()) != null && task.disposed) {
                queue.poll();
            }
            if (task == null) {
                return false;
            }
            long waitNanos = task.dueNanos - System.nanoTime();
            if (waitNanos > 0) {
                queue.wait(waitNanos / 1000000, (int) (waitNanos % 1000000));
                return true;
            }
            queue.poll();
        }
        task.run();
        return true;
    }
}
