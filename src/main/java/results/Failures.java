/*
 * Wraps a throwable as a failed continuation result.
 */
package results;

public final class Failures {
    public static final class Failure {
        public final Throwable exception;

        /**
         * Package-private, so code outside results builds a failure only through failureOf; the
         * result is distinguished from values by this type.
         */
        Failure(Throwable exception) {
            this.exception = exception;
        }

        public final String toString() {
            return "Failure(" + exception + ")";
        }
    }

    public static Object failureOf(Throwable exception) {
        return new Failure(exception);
    }
}
