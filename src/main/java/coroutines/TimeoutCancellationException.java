/*
 * A cancellation exception that records the timeout coroutine which raised it. The transient field
 * is left out when the exception is serialized.
 */
package coroutines;

import java.util.concurrent.CancellationException;

public final class TimeoutCancellationException extends CancellationException {
    public final transient Job coroutine;

    public TimeoutCancellationException(String msg, TimeoutCoroutine timeoutCoroutine) {
        super(msg);
        coroutine = timeoutCoroutine;
    }
}
