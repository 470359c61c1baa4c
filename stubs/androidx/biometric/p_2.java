/* Stand-in for androidx's handler executor: runs each task on the handler's thread. */
package androidx.biometric;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class p_2 implements Executor {
    private final Handler handler;

    public p_2(Handler handler, int kind) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
