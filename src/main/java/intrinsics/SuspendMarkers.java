/*
 * The value a suspending call returns when its result will arrive later through its continuation.
 */
package intrinsics;

public final class SuspendMarkers {
    public static final Object COROUTINE_SUSPENDED = new Object() {
        public String toString() {
            return "COROUTINE_SUSPENDED";
        }
    };
}
