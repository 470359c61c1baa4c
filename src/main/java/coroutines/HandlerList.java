/*
 * State of an active job that has completion handlers; they run once it completes.
 */
package coroutines;

import java.util.ArrayList;

public final class HandlerList extends ArrayList<CancelHandlerImpl> implements IncompleteState {
    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final HandlerList list() {
        return this;
    }
}
