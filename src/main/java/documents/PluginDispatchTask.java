/*
 * Deferred call that, chosen by kind, copies a download to a Uri, invokes a plugin method on a
 * call record, or calls a static SystemBars method. The constructor takes untyped values, and run
 * casts them back.
 */
package documents;

import android.net.Uri;

import com.getcapacitor.Bridge;
import com.getcapacitor.InvalidPluginMethodException;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginHandle;
import com.getcapacitor.PluginInvocationException;
import com.getcapacitor.plugin.SystemBars;
import com.obdanex.app.DocumentDownloadsPlugin;

import logging.Logger;

public final class PluginDispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;
    /**
     * Declared as Comparable because it holds a Uri for kind 0 and a String for kinds 1 and 2, and
     * both types implement Comparable.
     */
    public final Comparable uri;
    public final Object extra;

    public PluginDispatchTask(Object target, Object arg, Comparable uri, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.uri = uri;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DocumentDownloadsPlugin.copyToUri((DocumentDownloadsPlugin) this.target, (DownloadTask) this.arg, (Uri) this.uri, (PreparedFile) this.extra);
                break;
            case 1:
                Bridge bridge = (Bridge) this.target;
                PluginHandle plugin = (PluginHandle) this.arg;
                String methodName = (String) this.uri;
                PluginCall call = (PluginCall) this.extra;
                try {
                    plugin.invoke(call, methodName);
                    // A call is saved in the bridge's savedCalls map under its callback id only when
                    // it is kept alive after the invoke.
                    if (call.keepAlive) {
                        bridge.savedCalls.put(call.callbackId, call);
                    }
                    // This break skips the trailing break, which is reached only after the
                    // logged-and-swallowed InvalidPluginMethodException or PluginInvocationException
                    // case.
                    break;
                } catch (InvalidPluginMethodException | PluginInvocationException exception) {
                    Logger.error("Unable to execute plugin method", exception);
                } catch (Exception exception2) {
                    Logger.error("Serious error executing plugin", exception2);
                    // Any other exception is logged and then rethrown wrapped, so it escapes run
                    // on the executing thread.
                    throw new RuntimeException(exception2);
                }
                break;
            default:
                SystemBars.e((SystemBars) this.target, (String) this.arg, (String) this.uri, (PluginCall) this.extra);
                break;
        }
    }
}
