/*
 * Reads a continuation result, which is either a value or a failure made by Failures.failureOf.
 */
package base;

import results.Failures;

public final class ResultUtil {
    /** The failure's exception, or null when the result is a value. */
    public static Throwable exceptionOf(Object result) {
        return result instanceof Failures.Failure ? ((Failures.Failure) result).exception : null;
    }
}
