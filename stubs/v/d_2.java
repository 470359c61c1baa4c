/* Stand-in for androidx's ContextCompat: a(context) gives the main-thread executor. */
package v;

import android.content.Context;

import java.util.concurrent.Executor;

public final class d_2 {
    public static Executor a(Context context) {
        return context.getMainExecutor();
    }
}
