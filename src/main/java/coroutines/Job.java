/*
 * A piece of work with a lifecycle; it is found in a coroutine context under JobKey.
 */
package coroutines;

import coroutinecontext.CoroutineContext;

public interface Job extends CoroutineContext {
    void cancelWith(Throwable cause);
}
