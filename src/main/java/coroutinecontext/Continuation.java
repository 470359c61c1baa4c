/*
 * What runs after a suspension point: it is resumed once with a value or a failure.
 */
package coroutinecontext;

public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
