/*
 * Base for a coroutine that is both a job and its own completion continuation. The constructor
 * links it to the parent job found in the given context and stores a context that includes itself.
 * start launches the block in one of four modes. resumeWith turns the block's result or failure
 * into a completion state, and onCompletionInternal passes the final state to the onCancelled or
 * onSuccess hook.
 */
package coroutines;

import base.ResultUtil;
import coroutinecontext.Continuation;
import coroutinecontext.CoroutineContext;
import errors.InternalStateException;
import functions.TwoArgFunction;
import interception.Interception;
import internal.ContextUtil;
import intrinsics.SuspendMarkers;
import kotlin.Unit;
import results.Failures;
import runtime.TypeChecks;
import suspending.BaseContinuation;

public abstract class AbstractCoroutine extends JobCore implements Continuation, ScopeOwner {
    public final CoroutineContext context;

    public AbstractCoroutine(CoroutineContext parentContext, boolean active) {
        super(active);
        // The parent is looked up under JobKey and linked before this coroutine adds itself to the
        // context.
        initParentJob((Job) parentContext.get(JobKey.INSTANCE));
        this.context = parentContext.plus(this);
    }

    @Override
    public final void handleCompletionException(InternalStateException exception) {
        CoroutineSupport.handleException(exception, this.context);
    }

    @Override
    public final void onCompletionInternal(Object state) {
        if (state instanceof FailedState) {
            FailedState failed = (FailedState) state;
            // The HANDLED field is read for this failure, and a value of 1 means true.
            onCancelled(failed.cause, FailedState.HANDLED.get(failed) == 1);
            return;
        }
        onSuccess(state);
    }

    /**
     * A no-op by default. Subclasses override it to react to failure or cancellation.
     */
    public void onCancelled(Throwable cause, boolean handled) {
    }

    /**
     * A no-op by default. It receives the value the coroutine completed with.
     */
    public void onSuccess(Object value) {
    }

    // Start modes by ordinal: 0 dispatches, 1 stays lazy, 2 resumes directly, 3 runs in place.
    public final void start(StartMode mode, AbstractCoroutine receiver, TwoArgFunction block) {
        int ordinal = mode.ordinal();
        Unit unit = Unit.INSTANCE;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        // Any ordinal outside 0 to 3 throws.
                        throw new InternalStateException();
                    }
                    Object result;
                    try {
                        CoroutineContext coroutineContext = this.context;
                        // The coroutine's thread context is installed around the block and is
                        // restored in finally, even if the block throws.
                        Object previous = ContextUtil.updateThreadContext(coroutineContext, null);
                        try {
                            TypeChecks.checkArity(2, block);
                            // The coroutine itself is passed as the block's continuation, so a
                            // suspended block resumes later through resumeWith.
                            result = block.invoke(receiver, this);
                        } finally {
                            ContextUtil.restoreThreadContext(coroutineContext, previous);
                        }
                    } catch (Throwable th) {
                        // A DispatchFailure is unwrapped so the coroutine fails with the original
                        // cause.
                        resumeWith(Failures.failureOf(th instanceof DispatchFailure ? ((DispatchFailure) th).wrapped : th));
                        return;
                    }
                    // COROUTINE_SUSPENDED means the result will arrive later, so only an immediate
                    // result completes the coroutine here.
                    if (result != SuspendMarkers.COROUTINE_SUSPENDED) {
                        resumeWith(result);
                    }
                } else {
                    Interception.intercepted(((BaseContinuation) block).create(receiver, this)).resumeWith(unit);
                }
            }
            // Ordinal 1 reaches here without running anything, so the coroutine stays unstarted.
            return;
        }
        try {
            ContextUtil.resumeCancellableWith(unit, Interception.intercepted(((BaseContinuation) block).create(receiver, this)));
        } catch (Throwable th) {
            Throwable cause = th;
            if (cause instanceof DispatchFailure) {
                cause = ((DispatchFailure) cause).wrapped;
            }
            // The failure both completes this coroutine and, through sneakyThrow, propagates to
            // the caller of start.
            resumeWith(Failures.failureOf(cause));
            throw sneakyThrow(cause);
        }
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.context;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public final void resumeWith(Object result) {
        Throwable failure = ResultUtil.exceptionOf(result);
        // A failure is wrapped in a FailedState marked unhandled. Any other result is passed
        // through as the completion state.
        Object state = makeCompletingOnce(failure != null ? new FailedState(failure, false) : result);
        // This value means the completion is pending on children, so afterResume is not called
        // yet.
        if (state == CoroutineSupport.WAITING_CHILDREN) {
            return;
        }
        afterResume(state);
    }

    @Override
    public final String cancellationExceptionMessage() {
        // A class named DownloadJob, for example, gives "DownloadJob was cancelled".
        return getClass().getSimpleName().concat(" was cancelled");
    }

    // Rethrows any throwable without declaring it.
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable passes the compiler's checked-exception rules.
        // The return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
