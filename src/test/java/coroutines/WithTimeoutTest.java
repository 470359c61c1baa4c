/*
 * Tests of CoroutineSupport.withTimeout, driven on the test thread's own event loop. A block that
 * resumes in time passes its value to the caller, one that never resumes fails the caller with a
 * TimeoutCancellationException, and one that throws passes that exception to the caller.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import base.ResultUtil;
import coroutinecontext.Continuation;
import coroutinecontext.CoroutineContext;
import functions.TwoArgFunction;
import intrinsics.SuspendMarkers;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;

public class WithTimeoutTest {
    /** Runs withTimeout on this thread's event loop and returns what reaches the caller's continuation. */
    private static Object run(long timeMillis, TwoArgFunction block) throws Exception {
        CompletableFuture<Object> outcome = new CompletableFuture<>();
        // A caller continuation with an empty context that records only the first result it is
        // resumed with.
        Continuation caller = new Continuation() {
            public CoroutineContext getContext() {
                return CoroutineContext.EMPTY;
            }

            public void resumeWith(Object result) {
                outcome.complete(result);
            }
        };
        // withTimeout must suspend rather than return a value at once, so the result reaches the
        // test only through caller.
        assertSame(SuspendMarkers.COROUTINE_SUSPENDED, CoroutineSupport.withTimeout(timeMillis, block, caller));
        EventLoop loop = ThreadLocalEventLoop.currentEventLoop();
        // Runs events until the caller has been resumed or processNextEvent returns false, in
        // which case the placeholder "not resumed" is returned.
        while (!outcome.isDone() && loop.processNextEvent()) {
        }
        return outcome.getNow("not resumed");
    }

    @Test
    public void blockFinishingInTimeReturnsItsValue() throws Exception {
        Object result = run(1000, (scope, continuation) -> {
            EventLoop loop = ThreadLocalEventLoop.currentEventLoop();
            // The block suspends and has an event on the same loop resume it with "done" later.
            loop.schedule(new TimeoutRemoval(loop, 10_000_000L, eventLoop -> ((Continuation) continuation).resumeWith("done")));
            return SuspendMarkers.COROUTINE_SUSPENDED;
        });
        assertEquals("done", result);
    }

    @Test
    public void blockOutlastingTheLimitIsCancelledAndItsLateResultDropped() throws Exception {
        Continuation[] block = new Continuation[1];
        Throwable failure = ResultUtil.exceptionOf(run(50, (scope, continuation) -> {
            block[0] = (Continuation) continuation;
            return SuspendMarkers.COROUTINE_SUSPENDED;
        }));
        assertTrue(failure instanceof TimeoutCancellationException);
        assertEquals("Timed out waiting for 50 ms", failure.getMessage());
        // A resume that comes after the timeout has already failed the caller must not throw.
        block[0].resumeWith("late");
    }

    @Test
    public void failingBlockFailsTheCaller() throws Exception {
        IllegalArgumentException thrown = new IllegalArgumentException("bad");
        assertSame(thrown, ResultUtil.exceptionOf(run(1000, (scope, continuation) -> {
            throw thrown;
        })));
    }
}
