/*
 * How a coroutine's block starts, by ordinal: dispatched, lazily, resumed directly, or in place.
 */
package coroutines;

public enum StartMode {
    DEFAULT,
    LAZY,
    ATOMIC,
    UNDISPATCHED
}
