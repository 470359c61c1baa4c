/*
 * Robolectric tests of the DocumentDownloads plugin against a local HTTPS TestServer. A download
 * lands in the cache's documents folder under its id, can be copied out to a content URI, and is
 * removed by complete. CSV rows become a document, and oversized, discarded and stalled downloads
 * are rejected. @Before gives each test a fresh server and activity, and @After stops the server.
 */
package com.obdanex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.getcapacitor.JSObject;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class DocumentDownloadsTest {
    private TestServer server;
    private MainActivity activity;

    @Before
    public void serve() throws Exception {
        server = new TestServer();
        activity = Host.start();
    }

    @After
    public void stop() {
        server.close();
    }

    private CompletableFuture<JSObject> call(String method, JSObject data) {
        return activity.getBridge().callPluginMethod("DocumentDownloads", method, data);
    }

    private CompletableFuture<JSObject> download(String id, String path) {
        return call("download", new JSObject().put("id", id).put("url", server.url(path)).put("fileName", "report.pdf").put("mime", "application/pdf").put("contextId", "c1"));
    }

    /**
     * Path where the plugin is expected to keep document id, inside the activity's cache
     * directory.
     */
    private File stored(String id) {
        return new File(activity.getCacheDir(), "documents/" + id);
    }

    @Test
    public void downloadSaveAndComplete() throws Exception {
        byte[] body = "%PDF-1.4 report".getBytes(StandardCharsets.UTF_8);
        server.files.put("/report.pdf", body);
        JSObject done = Host.await(download("d1", "/report.pdf"));
        assertEquals("d1", done.getString("id"));
        assertEquals("report.pdf", done.getString("name"));
        assertEquals("application/pdf", done.getString("mime"));
        assertEquals(body.length, done.getLong("size"));
        assertArrayEquals(body, Files.readAllBytes(stored("d1").toPath()));

        Uri target = Uri.parse("content://com.example.files/report.pdf");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The shadow resolver hands this stream to whatever writes to target, so saved captures
        // the bytes that save copies out.
        shadowOf(activity.getContentResolver()).registerOutputStream(target, saved);
        assertEquals(body.length, Host.await(call("save", new JSObject().put("id", "d1").put("uri", target.toString()))).getLong("size"));
        assertArrayEquals(body, saved.toByteArray());

        // A second document is downloaded first so the checks below show that complete removes
        // only d1's file.
        Host.await(download("d2", "/report.pdf"));
        Host.await(call("complete", new JSObject().put("id", "d1")));
        assertFalse(stored("d1").exists());
        assertTrue(stored("d2").exists());
        // Once completed, d1 is forgotten: both save and discard reject it as unknown.
        assertEquals("Unknown document d1", Host.rejection(call("save", new JSObject().put("id", "d1").put("uri", target.toString()))));
        assertEquals("Unknown document d1", Host.rejection(call("discard", new JSObject().put("id", "d1"))));
    }

    @Test
    public void csvRowsAreWrittenAsDocument() throws Exception {
        JSONArray rows = new JSONArray().put(new JSONArray().put("name").put("note")).put(new JSONArray().put("Ann").put("say \"hi\""));
        JSObject done = Host.await(call("writeCsv", new JSObject().put("id", "csv").put("fileName", "people.csv").put("rows", rows)));
        assertEquals("text/csv", done.getString("mime"));
        // Every field is quoted, embedded quotes are doubled and each row ends with CRLF.
        assertEquals("\"name\",\"note\"\r\n\"Ann\",\"say \"\"hi\"\"\"\r\n", new String(Files.readAllBytes(stored("csv").toPath()), StandardCharsets.UTF_8));
        assertEquals(done.getLong("size"), stored("csv").length());
    }

    @Test
    public void oversizedCancelledAndExpiredDownloadsAreRefused() throws Exception {
        // One byte over 25 MiB, the 26214400-byte cap named in the message, so the download is
        // refused and no partial file is left behind.
        server.files.put("/big.bin", new byte[25 * 1024 * 1024 + 1]);
        assertEquals("Document is larger than 26214400 bytes", Host.rejection(download("big", "/big.bin")));
        assertFalse(stored("big").exists());

        // /stalled has no bytes on the server, so it trickles forever and only discard or the
        // timeout can end it.
        CompletableFuture<JSObject> cancelled = download("slow", "/stalled");
        Host.await(call("discard", new JSObject().put("id", "slow")));
        assertEquals("Download cancelled", Host.rejection(cancelled));

        CompletableFuture<JSObject> expired = download("late", "/stalled");
        // The sleep lets the download get going first; advancing the main looper's clock by two
        // minutes then fires the timeout the plugin posted there.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("Download timed out", Host.rejection(expired));
        assertFalse(stored("late").exists());
    }
}
