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

    /** Throws the failure's exception, checked or not, without declaring it; a value passes. */
    public static void throwOnFailure(Object result) {
        Throwable exception = exceptionOf(result);
        if (exception != null) {
            ResultUtil.<RuntimeException>sneakyThrow(exception);
        }
    }

    private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
