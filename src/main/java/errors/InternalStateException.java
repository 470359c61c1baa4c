/*
 * A state the coroutine runtime should never reach, or a failure inside one of its handlers.
 */
package errors;

public final class InternalStateException extends IllegalStateException {
    public InternalStateException() {
    }

    public InternalStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
