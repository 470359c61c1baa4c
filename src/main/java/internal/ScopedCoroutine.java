/*
 * Coroutine that runs a block for a suspended caller and, once it completes, resumes the caller's
 * continuation with the block's value or failure.
 */
package internal;

import coroutinecontext.Continuation;
import coroutinecontext.CoroutineContext;
import coroutines.AbstractCoroutine;
import coroutines.FailedState;
import interception.Interception;
import results.Failures;

public abstract class ScopedCoroutine extends AbstractCoroutine {
    public final Continuation uCont;

    public ScopedCoroutine(CoroutineContext context, Continuation uCont) {
        super(context, true);
        this.uCont = uCont;
    }

    @Override
    protected void afterResume(Object state) {
        Object result = state instanceof FailedState ? Failures.failureOf(((FailedState) state).cause) : state;
        ContextUtil.resumeCancellableWith(result, Interception.intercepted(uCont));
    }
}
