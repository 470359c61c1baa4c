/* Stand-in for androidx's ContextCompat: getMainExecutor gives the main-thread executor. */
package androidx.core.content;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ContextCompat {
    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
