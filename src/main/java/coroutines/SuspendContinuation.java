/*
 * Saved state for a call to CoroutineSupport.withTimeout. When resumed, it records the incoming
 * result and marks its label, then calls withTimeout again, passing itself as the continuation.
 */
package coroutines;

import coroutinecontext.Continuation;
import runtime.Block;
import suspending.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public Block block;
    public Object result;
    public int label;

    public SuspendContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call.
        this.label |= Integer.MIN_VALUE;
        return CoroutineSupport.withTimeout(0L, null, this);
    }
}
