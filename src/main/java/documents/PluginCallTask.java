/*
 * Deferred call whose fields are stored as Object or Serializable so that one class can carry
 * three different calls, each chosen by kind. run casts the fields back to the types its branch
 * expects, so the stored objects must match the kind or the run throws ClassCastException.
 */
package documents;

import com.getcapacitor.z_2;
import com.obdanex.app.DocumentDownloadsPlugin;

import java.io.Serializable;

import runtime.Block;

public final class PluginCallTask implements Runnable {
    public final int kind;
    public final Object plugin;
    public final String fileName;
    public final Object arg1;
    public final Serializable arg2;
    public final Object arg3;

    /**
     * Always sets kind 2, so run takes the default branch. The first string goes to fileName and
     * the other three go, in order, to arg1, arg2 and arg3.
     */
    public PluginCallTask(z_2 context, String fileName, String arg1, String arg2, String arg3) {
        this.kind = 2;
        this.plugin = context;
        this.fileName = fileName;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    /**
     * The argument order differs from the field order: arg1 comes before fileName.
     * The caller must pass kind 0 or 1. With any other kind, run would cast a
     * DocumentDownloadsPlugin to z_2.
     */
    public PluginCallTask(DocumentDownloadsPlugin plugin, Object arg1, String fileName, Serializable arg2, Object arg3, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.arg1 = arg1;
        this.fileName = fileName;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        // Cast fields back to their original types inside the run method
        switch (this.kind) {
            case 0:
                // Kind 0 expects Block values in all three argument fields.
                DocumentDownloadsPlugin.runCallbacks((DocumentDownloadsPlugin) this.plugin, (Block) this.arg1, this.fileName, (Block) this.arg2, (Block) this.arg3);
                break;
            case 1:
                // Kind 1 expects a DownloadTask, a String and a Scope in that order.
                DocumentDownloadsPlugin.startDownload((DocumentDownloadsPlugin) this.plugin, (DownloadTask) this.arg1, this.fileName, (String) this.arg2, (Scope) this.arg3);
                break;
            default:
                ((z_2) this.plugin).c.a(this.fileName, (String) this.arg1, (String) this.arg2, (String) this.arg3);
                break;
        }
    }
}
