/*
 * A frame that runs in its completion's context.
 */
package suspending;

import coroutinecontext.Continuation;
import coroutinecontext.CoroutineContext;

public abstract class ContinuationImpl extends BaseContinuation {
    public ContinuationImpl(Continuation completion) {
        super(completion);
    }

    @Override
    public CoroutineContext getContext() {
        return completion.getContext();
    }
}
