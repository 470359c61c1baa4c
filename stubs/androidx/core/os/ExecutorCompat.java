/* Stand-in for androidx's ExecutorCompat: create gives an executor that runs each task on the handler's thread. */
package androidx.core.os;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class ExecutorCompat {
    public static Executor create(Handler handler) {
        return handler::post;
    }
}
