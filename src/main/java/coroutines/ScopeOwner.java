/*
 * Something that owns the context its coroutines run in.
 */
package coroutines;

import coroutinecontext.CoroutineContext;

public interface ScopeOwner {
    CoroutineContext getCoroutineContext();
}
