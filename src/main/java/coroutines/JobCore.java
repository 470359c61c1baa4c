/*
 * The state machine of a job: incomplete (EmptyState, or HandlerList once handlers wait) until it
 * completes once with a value or a FailedState; then onCompletionInternal and the handlers run.
 */
package coroutines;

import errors.InternalStateException;
import functions.OneArgFunction;

public abstract class JobCore implements Job {
    /**
     * EmptyState at first, HandlerList once a handler waits, then the completion value or a
     * FailedState; every read and write holds this object's lock.
     */
    private Object state;
    public Job parent;

    public JobCore(boolean active) {
        this.state = new EmptyState(active);
    }

    @Override
    public final Object get(Object key) {
        // The job is its own context element and answers only JobKey.INSTANCE.
        return key == JobKey.INSTANCE ? this : null;
    }

    public final void initParentJob(Job parent) {
        this.parent = parent;
    }

    public abstract void handleCompletionException(InternalStateException exception);

    public abstract void onCompletionInternal(Object state);

    public abstract String cancellationExceptionMessage();

    /** Runs after the job completes through resumeWith or cancelWith. */
    protected void afterResume(Object state) {
    }

    public String describe() {
        return getClass().getSimpleName();
    }

    public final void invokeOnCompletion(CancelHandlerImpl handler) {
        Object current;
        synchronized (this) {
            current = state;
            // While the job is incomplete the handler is queued; otherwise it runs at once,
            // outside the lock, with the final state.
            if (current instanceof IncompleteState) {
                if (!(current instanceof HandlerList)) {
                    state = new HandlerList();
                }
                ((HandlerList) state).add(handler);
                return;
            }
        }
        runHandler(handler, current);
    }

    /** A cancelled job drops its block's late result and gives WAITING_CHILDREN, so nothing resumes twice. */
    public final Object makeCompletingOnce(Object proposed) {
        if (tryComplete(proposed)) {
            return proposed;
        }
        synchronized (this) {
            // The job lost the race: a FailedState means cancelWith won first, so the late result
            // is dropped instead of thrown.
            if (state instanceof FailedState) {
                return CoroutineSupport.WAITING_CHILDREN;
            }
        }
        throw new IllegalStateException("Job " + this + " is already complete, but is being completed with " + proposed);
    }

    @Override
    public final void cancelWith(Throwable cause) {
        FailedState failed = new FailedState(cause, false);
        // afterResume runs only for the call that actually completed the job; a later cancel is a
        // no-op.
        if (tryComplete(failed)) {
            afterResume(failed);
        }
    }

    private boolean tryComplete(Object proposed) {
        Object previous;
        synchronized (this) {
            previous = state;
            if (!(previous instanceof IncompleteState)) {
                return false;
            }
            // The state swap is the single point of completion; callbacks run after the lock is
            // released.
            state = proposed;
        }
        onCompletionInternal(proposed);
        // Handlers come from the captured previous state; any added after the swap run directly in
        // invokeOnCompletion.
        HandlerList handlers = ((IncompleteState) previous).list();
        if (handlers != null) {
            for (CancelHandlerImpl handler : handlers) {
                runHandler(handler, proposed);
            }
        }
        return true;
    }

    private void runHandler(CancelHandlerImpl handler, Object finalState) {
        try {
            // Kind 0 gets the cause, or null on success; every other kind is treated as a
            // Disposable and disposed.
            if (handler.kind == 0) {
                ((OneArgFunction) handler.handler).invoke(finalState instanceof FailedState ? ((FailedState) finalState).cause : null);
            } else {
                ((Disposable) handler.handler).dispose();
            }
        } catch (Throwable th) {
            // A throwing handler is reported and the loop goes on with the remaining handlers.
            handleCompletionException(new InternalStateException("Exception in completion handler " + handler + " for " + this, th));
        }
    }

    public String toString() {
        return describe() + "{" + state + "}@" + CoroutineSupport.hexAddress(this);
    }
}
