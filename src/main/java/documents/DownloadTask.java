/*
 * Mutable per-download state: the plugin call, scope and file name; atomic cancelled and finished
 * flags; and a two-minute deadline. Volatile fields hold the connection, the streams and the
 * future once they are set, so other threads see their latest values.
 */
package documents;

import android.os.SystemClock;

import com.getcapacitor.PluginCall;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

public final class DownloadTask {
    public final PluginCall call;
    public final Scope scope;
    public final String filename;
    public final AtomicBoolean cancelled;
    public final AtomicBoolean finished;
    public final long deadline;
    public volatile HttpsURLConnection connection;
    public volatile InputStream input;
    public volatile OutputStream output;
    public volatile Future future;

    public DownloadTask(PluginCall call, Scope scope, String filename) {
        // Only scope is null-checked. call and filename may be null.
        scope.getClass();
        this.call = call;
        this.scope = scope;
        this.filename = filename;
        this.cancelled = new AtomicBoolean(false);
        this.finished = new AtomicBoolean(false);
        // 120000 ms added to elapsedRealtime puts the deadline two minutes after construction on
        // the boot clock.
        this.deadline = SystemClock.elapsedRealtime() + 120000;
    }
}
