/*
 * A task that an event loop runs once its delay has passed; a disposed task is dropped unrun.
 */
package coroutines;

public abstract class DelayedTask implements Runnable, Disposable, Comparable<DelayedTask> {
    public final long dueNanos;
    volatile boolean disposed;

    public DelayedTask(long delayNanos) {
        this.dueNanos = System.nanoTime() + delayNanos;
    }

    @Override
    public final void dispose() {
        disposed = true;
    }

    @Override
    public final int compareTo(DelayedTask other) {
        return Long.compare(dueNanos - other.dueNanos, 0);
    }

    public String toString() {
        return "Delayed[nanos=" + dueNanos + "]";
    }
}
