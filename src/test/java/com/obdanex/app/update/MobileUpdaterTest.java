/*
 * Robolectric tests of the MobileUpdater plugin, which is fed a manifest and an APK by a local
 * HTTPS TestServer through the mobileUpdater.feed property. downloaded drives check, download and
 * status. It plays the DownloadManager's part by writing the file and marking the request
 * successful, and it fakes the package manager's view of both the installed app and the archive.
 * install then waits for the activity the plugin starts for a result, and tests deliver that
 * result to settle the pending call. The last test checks the result launcher and the
 * ActivityResult parcel code directly.
 */
package com.obdanex.app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Parcel;
import android.provider.Settings;

import androidx.activity.result.contract.ActivityResultContracts;

import com.getcapacitor.JSObject;
import com.obdanex.app.Host;
import com.obdanex.app.MainActivity;
import com.obdanex.app.TestServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSigningInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.CompletableFuture;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import activityresult.ActivityResult;
import activityresult.ActivityResultLauncherImpl;

@RunWith(RobolectricTestRunner.class)
public class MobileUpdaterTest {
    private TestServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private byte[] apk;
    /** The install call that install left waiting for its activity result. */
    private CompletableFuture<JSObject> installCall;

    @Before
    public void serve() throws Exception {
        server = new TestServer();
        // Points the plugin at this server's manifest; stop clears the property so other tests see
        // no feed.
        System.setProperty("mobileUpdater.feed", server.url("/manifest.json"));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The APK is just a zip holding one native library under the device's first supported
            // ABI, matching the abis the manifest lists.
            out.putNextEntry(new ZipEntry("lib/" + Build.SUPPORTED_ABIS[0] + "/libapp.so"));
            out.write(1);
        }
        apk = zip.toByteArray();
        server.files.put("/app.apk", apk);
        // The controller is kept so a test can pause, stop and start the activity later.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        System.clearProperty("mobileUpdater.feed");
        server.close();
    }

    /**
     * Writes a manifest with one production release, version code 43 and minimum SDK 24, sized to
     * the APK's length, with the package, APK URL and checksum chosen by the caller.
     */
    private void publish(String packageName, String apkUrl, String sha256) {
        JSObject release = new JSObject().put("packageName", packageName).put("channel", "production").put("versionName", "1.1")
                .put("versionCode", 43L).put("minimumSdk", 24L).put("abis", new JSONArray().put(Build.SUPPORTED_ABIS[0])).put("apkUrl", apkUrl)
                .put("sha256", sha256).put("sizeBytes", (long) apk.length).put("notes", "Fixes");
        server.files.put("/manifest.json", new JSObject().put("schemaVersion", 1L).put("releases", new JSONArray().put(release)).toString().getBytes());
    }

    private JSObject call(String method) throws Exception {
        return Host.call(activity, "MobileUpdater", method, new JSObject());
    }

    /**
     * Lowercase hex of the SHA-256 digest, two digits per byte, in the form the manifest's sha256
     * field carries.
     */
    private static String sha256(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Checks, downloads with the host's DownloadManager finishing the file, and returns the status. */
    private JSObject downloaded(String sha256) throws Exception {
        publish("com.obdanex.app", server.url("/app.apk"), sha256);
        assertEquals("available", call("check").getString("status"));
        assertEquals("available", call("status").getString("status"));
        assertEquals("downloading", call("download").getString("status"));
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);
        // The request is looked up by the download id the plugin stored in its mobile_app_updater
        // preferences.
        DownloadManager.Request request = shadowDownloads.getRequest(activity.getSharedPreferences("mobile_app_updater", 0).getLong("downloadId", -1));
        assertEquals(server.url("/app.apk"), shadowOf(request).getUri().toString());
        File file = new File(shadowOf(request).getDestination().getPath());
        // Writes the APK where the request asked DownloadManager to put it, then marks the request
        // successful, standing in for the service's work.
        Files.write(file.toPath(), apk);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The installed package and the archive get the same SigningInfo, and the archive gets
        // version 43 and minimum SDK 24, matching the published release.
        Signature signer = new Signature("0102");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        SigningInfo installedSigning = new SigningInfo();
        ((ShadowSigningInfo) org.robolectric.shadow.api.Shadow.extract(installedSigning)).setSignatures(new Signature[] {signer});
        packages.getInternalMutablePackageInfo("com.obdanex.app").signingInfo = installedSigning;
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.obdanex.app";
        archive.setLongVersionCode(43);
        archive.applicationInfo = new ApplicationInfo();
        archive.applicationInfo.minSdkVersion = 24;
        archive.signingInfo = installedSigning;
        // Registered under the downloaded file's absolute path, so only a lookup of that exact
        // path sees this archive info.
        packages.setPackageArchiveInfo(file.getAbsolutePath(), archive);
        return call("status");
    }

    @Test
    public void checkAndDownloadVerifiedUpdate() throws Exception {
        JSObject status = downloaded(sha256(apk));
        assertEquals("ready", status.getString("status"));
        assertEquals(100, status.getInt("progress"));
        assertEquals(43, status.getInt("versionCode"));
    }

    @Test
    public void wrongChecksumFailsVerification() throws Exception {
        // Only the published checksum differs from the success case; the bytes on disk are the
        // same APK.
        assertEquals("failed", downloaded(sha256(new byte[] {9})).getString("status"));
    }

    @Test
    public void foreignPackageOrApkHostIsRefused() throws Exception {
        publish("com.other.app", server.url("/app.apk"), sha256(apk));
        // A release for another package is ignored, so check reports current.
        assertEquals("current", call("check").getString("status"));
        publish("com.obdanex.app", "https://elsewhere.example/app.apk", sha256(apk));
        // A release for this app whose APK sits on a host other than the feed's is refused with a
        // rejection rather than a status.
        assertTrue(Host.rejection(activity.getBridge().callPluginMethod("MobileUpdater", "check", new JSObject())).startsWith("Could not manage the update"));
    }

    private Intent install(boolean allowed) throws Exception {
        assertEquals("ready", downloaded(sha256(apk)).getString("status"));
        // The allowed flag decides whether install opens the installer at once or first sends the
        // user to the unknown-sources settings, as the two tests using install show.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(allowed);
        CompletableFuture<JSObject> pending = activity.getBridge().callPluginMethod("MobileUpdater", "install", new JSObject());
        ShadowActivity shadowActivity = shadowOf(activity);
        ShadowActivity.IntentForResult started;
        // Polls the main looper for up to 20 s until the plugin starts an activity for result; if
        // it never does, started stays null and the next line throws.
        long end = System.currentTimeMillis() + 20000;
        while ((started = shadowActivity.getNextStartedActivityForResult()) == null && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The install call stays pending until a result is delivered, so it is kept for the test
        // to await.
        installCall = pending;
        return started.intent;
    }

    @Test
    public void installOpensInstallerWithProviderUri() throws Exception {
        Intent intent = install(true);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.getAction());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.obdanex.app.updater", intent.getData().getAuthority());
        // Delivering RESULT_OK for the installer intent resolves the kept call with status
        // returned.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("returned", Host.await(installCall).getString("status"));
    }

    @Test
    public void settingsResultParkedWhileStoppedReachesUpdateReturnedOnStart() throws Exception {
        Intent intent = install(false);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, intent.getAction());
        // The result arrives while the activity is stopped; the call must stay pending until start
        // delivers it and then report permission.
        controller.pause().stop();
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertFalse(installCall.isDone());
        controller.start();
        assertEquals("permission", Host.await(installCall).getString("status"));
    }

    @Test
    public void unregisteredLaunchThrowsAndResultSurvivesParcel() {
        try {
            // A launcher for a key that was never registered must throw when launched.
            new ActivityResultLauncherImpl(activity.activityResultRegistry, "missing", new ActivityResultContracts.StartActivityForResult(), 0).launch(new Intent());
            throw new AssertionError("launch did not throw");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().startsWith("Attempting to launch an unregistered ActivityResultLauncher"));
        }
        Parcel parcel = Parcel.obtain();
        new ActivityResult(Activity.RESULT_OK, new Intent("done")).writeToParcel(parcel, 0);
        // The parcel is rewound to 0 before reading; otherwise CREATOR would read from past the
        // written data.
        parcel.setDataPosition(0);
        ActivityResult copy = ActivityResult.CREATOR.createFromParcel(parcel);
        assertEquals(Activity.RESULT_OK, copy.resultCode);
        assertEquals("done", copy.data.getAction());
    }
}
