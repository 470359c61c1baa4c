/*
 * Downloads documents over HTTPS, or writes CSV rows, into the app's cache for the web layer, and
 * saves, completes or discards them by id. Each download has a watchdog on the main thread that
 * cancels it once its deadline passes.
 */
package com.obdanex.app;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import documents.CsvWriting;
import documents.DownloadTask;
import documents.PluginCallTask;
import documents.PluginDispatchTask;
import documents.PluginTask;
import documents.PreparedFile;
import documents.Scope;
import functions.OneArgFunction;
import logging.Logger;
import runtime.Block;

@CapacitorPlugin(name = "DocumentDownloads")
public class DocumentDownloadsPlugin extends Plugin {
    /**
     * Cached pool: each download, CSV write or save runs on its own worker thread, reusing idle
     * threads and creating new ones on demand.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every PluginTask posted here runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Downloads still running, by id. */
    private final Map<String, DownloadTask> downloads = new ConcurrentHashMap<>();
    /** Documents ready on disk, by id. */
    private final Map<String, PreparedFile> files = new ConcurrentHashMap<>();

    @PluginMethod
    public void download(PluginCall call) {
        // Without an id a random UUID is used; a repeated id replaces the earlier entry in
        // downloads, since put overwrites.
        String id = call.getString("id", UUID.randomUUID().toString());
        Scope scope = scopeOf(call);
        DownloadTask task = new DownloadTask(call, scope, call.getString("fileName", "document"));
        downloads.put(id, task);
        // The PluginTask with kind 0 is posted to run once the deadline passes, measured on the
        // same elapsedRealtime clock that copy and handleById test.
        mainHandler.postDelayed(new PluginTask(this, id, 0), task.deadline - SystemClock.elapsedRealtime());
        // The future is kept on the task after the watchdog is posted, so the watchdog exists
        // before any byte is read.
        task.future = executor.submit(new PluginCallTask(this, task, task.filename, id, scope, 1));
    }

    @PluginMethod
    public void writeCsv(PluginCall call) {
        String id = call.getString("id", UUID.randomUUID().toString());
        Scope scope = scopeOf(call);
        JSONArray rows = call.getData().optJSONArray("rows");
        // The worker calls this with the file name; writeRows writes to the id's cache file and
        // returns the PreparedFile that done receives.
        OneArgFunction write = fileName -> writeRows(new CsvWriting(scope, documentFile(id), (String) fileName), rows);
        // The intersection cast makes the lambda Serializable, which the PluginCallTask
        // constructor's parameter type requires.
        OneArgFunction done = (OneArgFunction & Serializable) prepared -> {
            files.put(id, (PreparedFile) prepared);
            call.resolve(describe(id, (PreparedFile) prepared));
            return null;
        };
        OneArgFunction failed = error -> {
            // runCallbacks catches only Exception, so this cast holds; for CSV failures the
            // message is the one writeRows copied into its IllegalStateException.
            call.reject(((Exception) error).getMessage());
            return null;
        };
        executor.execute(new PluginCallTask(this, write, call.getString("fileName", "export.csv"), (Serializable) done, failed, 0));
    }

    @PluginMethod
    public void save(PluginCall call) {
        // An empty or missing id is looked up as the empty string and rejected like any unknown
        // id.
        String id = call.getString("id", "");
        PreparedFile prepared = files.get(id);
        if (prepared == null) {
            call.reject("Unknown document " + id);
            return;
        }
        // A fresh DownloadTask carries this call and the prepared scope and name for the copy; the
        // prepared file stays in files until complete or discard removes it.
        executor.execute(new PluginDispatchTask(this, new DownloadTask(call, prepared.scope, prepared.filename), Uri.parse(call.getString("uri", "")), prepared, 0));
    }

    @PluginMethod
    public void complete(PluginCall call) {
        byId(call, 1);
    }

    @PluginMethod
    public void discard(PluginCall call) {
        byId(call, 2);
    }

    private void byId(PluginCall call, int kind) {
        String id = call.getString("id", "");
        // An id is known while it is downloading or after it is ready; anything else is rejected
        // without running a task.
        if (!downloads.containsKey(id) && !files.containsKey(id)) {
            call.reject("Unknown document " + id);
            return;
        }
        // Runs on the calling thread, not on the executor or the main handler, and resolves only
        // after the task returns.
        new PluginTask(this, id, kind).run();
        call.resolve();
    }

    public static void runCallbacks(DocumentDownloadsPlugin plugin, Block work, String fileName, Block onSuccess, Block onFailure) {
        Object result;
        try {
            // work is cast to OneArgFunction and called with the file name; an Exception from it
            // goes to onFailure, otherwise its result goes to onSuccess.
            result = ((OneArgFunction) work).invoke(fileName);
        } catch (Exception e) {
            Logger.error("Document failed: " + fileName, e);
            ((OneArgFunction) onFailure).invoke(e);
            return;
        }
        ((OneArgFunction) onSuccess).invoke(result);
    }

    public static void startDownload(DocumentDownloadsPlugin plugin, DownloadTask task, String fileName, String id, Scope scope) {
        File file = plugin.documentFile(id);
        try {
            URLConnection opened = new URL(task.call.getString("url", "")).openConnection();
            // Any non-HTTPS URL, such as http or file, yields another connection type; the
            // IOException is caught below and rejects the call.
            if (!(opened instanceof HttpsURLConnection)) {
                throw new IOException("Only HTTPS downloads are allowed");
            }
            task.connection = (HttpsURLConnection) opened;
            task.input = task.connection.getInputStream();
            task.output = new FileOutputStream(file);
            long size;
            try (InputStream input = task.input; OutputStream output = task.output) {
                // try-with-resources closes both streams even when copy throws on cancel or
                // deadline.
                size = copy(task, input, output);
            }
            // The call's mime wins, then the server's content type, then application/octet-stream
            // when both are null.
            String mime = task.call.getString("mime", task.connection.getContentType());
            PreparedFile prepared = withinLimit(new PreparedFile(scope, file, fileName, mime == null ? "application/octet-stream" : mime, size, 32));
            // finished is set before the id leaves downloads, so a watchdog that still finds the
            // task does not cancel a completed download.
            task.finished.set(true);
            plugin.downloads.remove(id);
            // The file is registered before the call resolves, so an immediate save or complete
            // for this id finds it.
            plugin.files.put(id, prepared);
            task.call.resolve(describe(id, prepared));
        } catch (Exception e) {
            task.finished.set(true);
            plugin.downloads.remove(id);
            // A failed or stopped download leaves no partial file in the cache.
            file.delete();
            Logger.error("Download failed: " + fileName, e);
            // The deadline is tested first: a download stopped by both cancel and timeout reports
            // "Download timed out", and only an unflagged failure passes its own message.
            task.call.reject(SystemClock.elapsedRealtime() >= task.deadline ? "Download timed out" : task.cancelled.get() ? "Download cancelled" : e.getMessage());
        } finally {
            if (task.connection != null) {
                task.connection.disconnect();
            }
        }
    }

    public static void copyToUri(DocumentDownloadsPlugin plugin, DownloadTask task, Uri uri, PreparedFile prepared) {
        try (InputStream input = new FileInputStream(prepared.file); OutputStream output = plugin.getContext().getContentResolver().openOutputStream(uri)) {
            // ContentResolver.openOutputStream can return null; that case is turned into an
            // IOException so the call is rejected.
            if (output == null) {
                throw new IOException("Cannot write to " + uri);
            }
            task.input = input;
            task.output = output;
            // copy applies the task's cancel flag and deadline to the save as well.
            long size = copy(task, input, output);
            task.finished.set(true);
            task.call.resolve(new JSObject().put("uri", uri.toString()).put("size", size));
        } catch (Exception e) {
            Logger.error("Saving failed: " + prepared.filename, e);
            task.call.reject(e.getMessage());
        }
    }

    /** The download's watchdog: cancels it if it is still running at its deadline. */
    public static void handleById(DocumentDownloadsPlugin plugin, String id) {
        DownloadTask task = plugin.downloads.get(id);
        // The task may already be gone from downloads or finished; the deadline is re-read because
        // the handler's delay and elapsedRealtime are different clocks.
        if (task != null && !task.finished.get() && SystemClock.elapsedRealtime() >= task.deadline) {
            cancel(task);
        }
    }

    /** The web layer is done with a ready document: its file is deleted. */
    public static void completeById(DocumentDownloadsPlugin plugin, String id) {
        PreparedFile prepared = plugin.files.remove(id);
        if (prepared != null) {
            // Removing from files first means a second complete or discard finds nothing and
            // deletes nothing.
            prepared.file.delete();
        }
    }

    /** Cancels a running download, or drops a ready document. */
    public static void discardById(DocumentDownloadsPlugin plugin, String id) {
        DownloadTask task = plugin.downloads.remove(id);
        if (task != null) {
            cancel(task);
        }
        // Also drops a ready document under the same id; for a running download there is none yet,
        // and startDownload deletes the partial file itself.
        completeById(plugin, id);
    }

    private static void cancel(DownloadTask task) {
        // The flag is set before disconnecting, so the failure that follows already finds it and
        // startDownload reports "Download cancelled".
        task.cancelled.set(true);
        if (task.connection != null) {
            task.connection.disconnect();
        }
    }

    private static long copy(DownloadTask task, InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        // total grows only after a chunk is written; reads of 8192, 8192 and 3616 bytes give
        // 20000.
        for (int read; (read = input.read(buffer)) != -1; total += read) {
            // Checked after each read and before its bytes are written, so a stopped download
            // writes no further chunk.
            if (task.cancelled.get() || SystemClock.elapsedRealtime() >= task.deadline) {
                throw new IOException("Download stopped");
            }
            output.write(buffer, 0, read);
        }
        return total;
    }

    private PreparedFile writeRows(CsvWriting writing, JSONArray rows) {
        try (OutputStream output = new FileOutputStream(writing.file)) {
            // A missing rows array writes an empty file; getJSONArray throws for a row that is not
            // an array, which the catch turns into a failure.
            for (int i = 0; rows != null && i < rows.length(); i++) {
                if (SystemClock.elapsedRealtime() >= writing.deadline) {
                    throw new IOException("CSV writing timed out");
                }
                JSONArray row = rows.getJSONArray(i);
                StringBuilder line = new StringBuilder();
                for (int j = 0; j < row.length(); j++) {
                    // Every cell is quoted and inner quotes doubled: cells x and a"b become
                    // "x","a""b".
                    line.append(j == 0 ? "" : ",").append('"').append(row.optString(j).replace("\"", "\"\"")).append('"');
                }
                byte[] bytes = line.append("\r\n").toString().getBytes(StandardCharsets.UTF_8);
                output.write(bytes);
                // Counts encoded UTF-8 bytes, not characters, so the size matches the file on
                // disk.
                writing.bytes += bytes.length;
            }
            return withinLimit(new PreparedFile(writing.scope, writing.file, writing.filename, "text/csv", writing.bytes, 0));
        } catch (Exception e) {
            // The half-written file is removed before the failure is wrapped for runCallbacks.
            writing.file.delete();
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static PreparedFile withinLimit(PreparedFile prepared) throws IOException {
        // The test is strictly greater, so a document of exactly maxBytes passes.
        if (prepared.size > prepared.maxBytes) {
            throw new IOException("Document is larger than " + prepared.maxBytes + " bytes");
        }
        return prepared;
    }

    private File documentFile(String id) {
        File dir = new File(getContext().getCacheDir(), "documents");
        // Created on each call, so clearing the cache does not break later writes; each id maps to
        // one file name.
        dir.mkdirs();
        return new File(dir, id);
    }

    private static Scope scopeOf(PluginCall call) {
        // Each missing scope field becomes the empty string.
        return new Scope(call.getString("contextId", ""), call.getString("actorId", ""), call.getString("companyId", ""), call.getString("siteId", ""));
    }

    private static JSObject describe(String id, PreparedFile prepared) {
        return new JSObject().put("id", id).put("name", prepared.filename).put("mime", prepared.mime).put("size", prepared.size);
    }
}
