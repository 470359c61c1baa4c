/*
 * Cancel handler that wraps either a user function (kind 0) or a Disposable (any other kind). Only
 * its printed form is defined here.
 */
package coroutines;

import functions.OneArgFunction;

public final class CancelHandlerImpl implements CancelHandler {
    public final int kind;
    public final Object handler;

    public CancelHandlerImpl(int kind, Object handler) {
        this.kind = kind;
        this.handler = handler;
    }

    public final String toString() {
        switch (this.kind) {
            case 0:
                StringBuilder sb = new StringBuilder("CancelHandler.UserSupplied[");
                // For kind 0, the handler must be a OneArgFunction. Its simple class name and this
                // object's hex address are printed.
                sb.append(((OneArgFunction) this.handler).getClass().getSimpleName());
                sb.append("@");
                sb.append(CoroutineSupport.hexAddress(this));
                sb.append("]");
                return sb.toString();
            // Any nonzero kind, negatives included, prints the handler as a Disposable, so the
            // handler must be one.
            default:
                StringBuilder sb2 = new StringBuilder("DisposeOnCancel[");
                sb2.append((Disposable) this.handler);
                sb2.append("]");
                return sb2.toString();
        }
    }
}
