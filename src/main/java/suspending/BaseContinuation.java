/*
 * A suspending function's frame: resumeWith runs invokeSuspend and, unless it suspends again,
 * passes its value or failure on to the completion.
 */
package suspending;

import coroutinecontext.Continuation;
import intrinsics.SuspendMarkers;
import results.Failures;

public abstract class BaseContinuation implements Continuation {
    public final Continuation completion;

    public BaseContinuation(Continuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    /** A new frame for a block called with receiver; only blocks that are frames override it. */
    public Continuation create(Object receiver, Continuation completion) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }

    @Override
    public final void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
            if (outcome == SuspendMarkers.COROUTINE_SUSPENDED) {
                return;
            }
        } catch (Throwable th) {
            outcome = Failures.failureOf(th);
        }
        completion.resumeWith(outcome);
    }
}
