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
    public PluginCallTask(z_2 context, String str, String str2, String str3, String str4) {
        this.kind = 2;
        this.plugin = context;
        this.fileName = str;
        this.arg1 = str2;
        this.arg2 = str3;
        this.arg3 = str4;
    }

    /**
     * The argument order differs from the field order: obj goes to arg1 and str goes to fileName.
     * The caller must pass kind 0 or 1. With any other kind, run would cast a
     * DocumentDownloadsPlugin to z_2.
     */
    public PluginCallTask(DocumentDownloadsPlugin documentDownloadsPlugin, Object obj, String str, Serializable serializable, Object obj2, int i) {
        this.kind = i;
        this.plugin = documentDownloadsPlugin;
        this.arg1 = obj;
        this.fileName = str;
        this.arg2 = serializable;
        this.arg3 = obj2;
    }

    @Override
    public final void run() {
        // Cast fields back to their original types inside the run method
        switch (this.kind) {
            case 0:
                DocumentDownloadsPlugin documentDownloadsPlugin = (DocumentDownloadsPlugin) this.plugin;
                Block block = (Block) this.arg1;
                Block block2 = (Block) this.arg2;
                Block block3 = (Block) this.arg3;
                // Kind 0 expects Block values in all three argument fields.
                DocumentDownloadsPlugin.runCallbacks(documentDownloadsPlugin, block, this.fileName, block2, block3);
                break;
            case 1:
                DocumentDownloadsPlugin documentDownloadsPlugin2 = (DocumentDownloadsPlugin) this.plugin;
                DownloadTask downloadTask = (DownloadTask) this.arg1;
                String str = (String) this.arg2;
                Scope scope = (Scope) this.arg3;
                // Kind 1 expects a DownloadTask, a String and a Scope in that order.
                DocumentDownloadsPlugin.startDownload(documentDownloadsPlugin2, downloadTask, this.fileName, str, scope);
                break;
            default:
                z_2 pluginContext = (z_2) this.plugin;
                String str2 = (String) this.arg1;
                String str3 = (String) this.arg2;
                String str4 = (String) this.arg3;
                pluginContext.c.a(this.fileName, str2, str3, str4);
                break;
        }
    }
}
