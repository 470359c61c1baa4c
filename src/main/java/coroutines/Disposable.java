/*
 * Something that can be released, such as a scheduled task.
 */
package coroutines;

public interface Disposable {
    void dispose();
}
