/*
 * A failure of a dispatcher to run a task; wrapped is the original cause.
 */
package coroutines;

public final class DispatchFailure extends RuntimeException {
    public final Throwable wrapped;

    public DispatchFailure(Throwable wrapped) {
        super(wrapped);
        this.wrapped = wrapped;
    }
}
