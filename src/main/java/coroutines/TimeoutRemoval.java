/*
 * Delayed task that, when it fires, resumes the target continuation on its event loop.
 */
package coroutines;

public final class TimeoutRemoval extends DelayedTask {
    public final EventLoop eventLoop;
    public final ResumableContinuation target;

    public TimeoutRemoval(EventLoop eventLoop, long delayNanos, ResumableContinuation target) {
        super(delayNanos);
        this.eventLoop = eventLoop;
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.resumeOn(this.eventLoop);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // The output is the base task's text followed directly by the target's text, with no
        // separator.
        sb.append(super.toString());
        sb.append(this.target);
        return sb.toString();
    }
}
