/*
 * Scoped coroutine that, when run as a Runnable, cancels itself with a
 * TimeoutCancellationException that names its time limit.
 */
package coroutines;

import internal.ScopedCoroutine;
import suspending.ContinuationImpl;

public final class TimeoutCoroutine extends ScopedCoroutine implements Runnable {
    public final long timeMillis;

    public TimeoutCoroutine(long timeMillis, ContinuationImpl completion) {
        // Runs in the completion's context and completes into that continuation.
        super(completion.getContext(), completion);
        this.timeMillis = timeMillis;
    }

    @Override
    public final String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.describe());
        sb.append("(timeMillis=");
        sb.append(this.timeMillis);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final void run() {
        CoroutineSupport.delayOf(this.context);
        // With timeMillis 500, the message is "Timed out waiting for 500 ms".
        cancelWith(new TimeoutCancellationException("Timed out waiting for " + this.timeMillis + " ms", this));
    }
}
