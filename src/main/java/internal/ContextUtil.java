/*
 * Tracks the coroutine context a thread is running, and resumes continuations.
 */
package internal;

import coroutinecontext.Continuation;
import coroutinecontext.CoroutineContext;

public final class ContextUtil {
    private static final ThreadLocal<CoroutineContext> current = new ThreadLocal<>();

    /** Makes context the thread's current one and returns the one it replaces. */
    public static Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        CoroutineContext previous = current.get();
        current.set(context);
        return previous;
    }

    public static void restoreThreadContext(CoroutineContext context, Object previous) {
        current.set((CoroutineContext) previous);
    }

    public static void resumeCancellableWith(Object result, Continuation continuation) {
        continuation.resumeWith(result);
    }
}
