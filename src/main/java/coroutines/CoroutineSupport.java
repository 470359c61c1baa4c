/*
 * Entry points of the coroutine runtime. withTimeout runs a suspending block in a TimeoutCoroutine
 * and delivers its value or failure to the caller's continuation; a TimeoutRemoval on the thread's
 * event loop cancels the coroutine when the time passes.
 */
package coroutines;

import base.ResultUtil;
import coroutinecontext.Continuation;
import coroutinecontext.CoroutineContext;
import functions.TwoArgFunction;
import intrinsics.SuspendMarkers;
import runtime.Block;

import java.util.concurrent.TimeUnit;

public final class CoroutineSupport {
    /**
     * What makeCompletingOnce returns when the completion must not go on now. Jobs here have no
     * children to wait for, so it only marks the dropped late result of a cancelled job.
     */
    public static final Object WAITING_CHILDREN = new Object();

    /** An exception nothing else can take goes to the thread's uncaught exception handler. */
    public static void handleException(Throwable exception, CoroutineContext context) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }

    public static String hexAddress(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

    /** The event loop that times delays in the context: the current thread's. */
    public static EventLoop delayOf(CoroutineContext context) {
        return ThreadLocalEventLoop.currentEventLoop();
    }

    /**
     * Starts block and returns COROUTINE_SUSPENDED; the result reaches continuation once the block
     * completes, or a TimeoutCancellationException once timeMillis pass first. Resumed with its own
     * frame, it returns the block's result or throws its failure.
     */
    public static Object withTimeout(long timeMillis, Block block, Continuation continuation) {
        SuspendContinuation frame;
        if (continuation instanceof SuspendContinuation && (((SuspendContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (SuspendContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new SuspendContinuation(continuation);
        }
        switch (frame.label) {
            case 0:
                frame.block = block;
                frame.label = 1;
                TimeoutCoroutine coroutine = new TimeoutCoroutine(timeMillis, frame);
                EventLoop loop = delayOf(coroutine.context);
                TimeoutRemoval timer = new TimeoutRemoval(loop, TimeUnit.MILLISECONDS.toNanos(timeMillis), eventLoop -> coroutine.run());
                loop.schedule(timer);
                coroutine.invokeOnCompletion(new CancelHandlerImpl(1, timer));
                coroutine.start(StartMode.UNDISPATCHED, coroutine, (TwoArgFunction) block);
                return SuspendMarkers.COROUTINE_SUSPENDED;
            case 1:
                Throwable failure = ResultUtil.exceptionOf(frame.result);
                if (failure != null) {
                    throw AbstractCoroutine.sneakyThrow(failure);
                }
                return frame.result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
