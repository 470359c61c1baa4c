/*
 * The context key under which a coroutine's Job is stored.
 */
package coroutines;

public final class JobKey {
    public static final JobKey INSTANCE = new JobKey();

    private JobKey() {
    }
}
