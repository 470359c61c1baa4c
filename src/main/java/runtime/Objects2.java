/*
 * Null-safe equality.
 */
package runtime;

public final class Objects2 {
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
