/*
 * Deferred call to a plugin: it stores a plugin, a string and a kind, and on run passes the string
 * to one of three static plugin methods chosen by the kind.
 */
package documents;

import com.obdanex.app.DocumentDownloadsPlugin;

public final class PluginTask implements Runnable {
    public final int kind;
    public final DocumentDownloadsPlugin plugin;
    public final String arg;

    public PluginTask(DocumentDownloadsPlugin plugin, String arg, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DocumentDownloadsPlugin.handleById(this.plugin, this.arg);
                break;
            case 1:
                DocumentDownloadsPlugin.completeById(this.plugin, this.arg);
                break;
            // Any kind other than 0 or 1, negative values included, ends up here.
            default:
                DocumentDownloadsPlugin.discardById(this.plugin, this.arg);
                break;
        }
    }
}
