/*
 * Final state of a job that failed or was cancelled. HANDLED reads and sets whether its cause has
 * been handled, as 1 or 0.
 */
package coroutines;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class FailedState {
    public static final AtomicIntegerFieldUpdater<FailedState> HANDLED = AtomicIntegerFieldUpdater.newUpdater(FailedState.class, "handled");

    public final Throwable cause;
    volatile int handled;

    public FailedState(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled ? 1 : 0;
    }

    public final String toString() {
        return "FailedState[" + cause + "]";
    }
}
