/*
 * Dispatcher settings, loaded with Dispatchers.
 */
package coroutines;

public final class DispatcherConfig {
    public static int flag;
}
