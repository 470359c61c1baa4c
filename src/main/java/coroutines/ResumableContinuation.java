/*
 * A continuation that a delayed task resumes on an event loop.
 */
package coroutines;

public interface ResumableContinuation {
    void resumeOn(EventLoop eventLoop);
}
