/*
 * The elements a coroutine runs with, looked up by key. plus gives a context in which the other
 * context's elements win over this one's.
 */
package coroutinecontext;

public interface CoroutineContext {
    CoroutineContext EMPTY = key -> null;

    Object get(Object key);

    default CoroutineContext plus(CoroutineContext other) {
        CoroutineContext left = this;
        return key -> {
            Object element = other.get(key);
            return element != null ? element : left.get(key);
        };
    }
}
