/*
 * Job state with no handler list, so list returns null. The active flag is reported by isActive
 * and printed as Active or New.
 */
package coroutines;

public final class EmptyState implements IncompleteState {
    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public final boolean isActive() {
        return active;
    }

    @Override
    public final HandlerList list() {
        return null;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Empty{");
        sb.append(active ? "Active" : "New");
        sb.append('}');
        return sb.toString();
    }
}
