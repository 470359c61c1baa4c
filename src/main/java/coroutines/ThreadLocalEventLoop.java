/*
 * Gives each thread a single event loop, made on first use.
 */
package coroutines;

public abstract class ThreadLocalEventLoop {
    public static final ThreadLocal eventLoop = new ThreadLocal();

    public static EventLoop currentEventLoop() {
        EventLoop loop = (EventLoop) eventLoop.get();
        // The first call on a thread creates a loop bound to that thread and stores it. Later
        // calls on the same thread return that loop.
        if (loop == null) {
            loop = new ThreadEventLoop(Thread.currentThread());
            eventLoop.set(loop);
        }
        return loop;
    }
}
