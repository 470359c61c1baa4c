/*
 * Gives the continuation that a resume goes through. No context here carries an interceptor, so a
 * continuation resumes itself.
 */
package interception;

import coroutinecontext.Continuation;

public final class Interception {
    public static Continuation intercepted(Continuation continuation) {
        return continuation;
    }
}
