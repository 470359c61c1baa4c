/*
 * State of a job that has not completed yet, with the handlers waiting for its completion.
 */
package coroutines;

public interface IncompleteState {
    boolean isActive();

    HandlerList list();
}
