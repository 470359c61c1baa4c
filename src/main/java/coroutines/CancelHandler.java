/*
 * A handler that a job runs when it completes; JobCore runs each one by its kind.
 */
package coroutines;

public interface CancelHandler {
}
