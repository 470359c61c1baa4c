/*
 * Checks a remote release manifest, downloads a newer APK through the system DownloadManager,
 * verifies it, and opens the package installer for the web layer. The check, status and download
 * calls run on one background thread through work, which rejects them while the activity is
 * paused. Install verifies on that thread and then moves to the UI thread to launch the installer
 * or the unknown-sources settings screen. The accepted release is kept as raw JSON in private
 * SharedPreferences alongside the active download id. Each status is rebuilt from that record, the
 * DownloadManager row and the file on disk.
 */
package com.obdanex.app.update

import guard.UriGuard
import activityresult.ActivityResult
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.content.FileProvider
import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.ActivityCallback
import com.getcapacitor.annotation.CapacitorPlugin
import updates.DownloadRow
import updates.ReleaseInfo
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipFile
import org.json.JSONObject

@CapacitorPlugin(name = "MobileUpdater")
class MobileUpdaterPlugin : Plugin() {
  /**
   * A single thread serialises all feed, preference and download work, so no two calls interleave
   * their edits.
   */
  private val worker = Executors.newSingleThreadExecutor()
  /**
   * Set while an installer or settings screen is being opened or is showing. Every failure path
   * and updateReturned clear it again.
   */
  private val installPending = AtomicBoolean(false)
  /**
   * Volatile because the lifecycle callbacks write it on the UI thread while the worker thread
   * reads it.
   */
  @Volatile private var foreground = true
  /**
   * Records whether the last launched screen was the unknown-sources settings page, so
   * updateReturned can report "permission" instead of an install result.
   */
  private var installingPermission = false

  public override fun handleOnResume() {
    super.handleOnResume()
    foreground = true
  }

  public override fun handleOnPause() {
    foreground = false
    super.handleOnPause()
  }

  public override fun handleOnDestroy() {
    // Stops the worker and discards any tasks still queued.
    worker.shutdownNow()
    super.handleOnDestroy()
  }

  @PluginMethod
  fun check(call: PluginCall) = work(call) {
    val current = currentStatus()
    // A download in progress or finished keeps its release; otherwise ask the feed again.
    if (!feed.isBlank() && current.getString("status", null) !in listOf("downloading", "paused", "ready")) fetchRelease() else current
  }

  @PluginMethod
  fun status(call: PluginCall) = work(call) { currentStatus() }

  @PluginMethod
  fun download(call: PluginCall) = work(call) { startDownload() }

  @PluginMethod
  fun install(call: PluginCall) {
    // Only one install flow may run at a time. A second call is rejected until the flag is
    // cleared.
    if (!installPending.compareAndSet(false, true)) {
      call.reject("An update screen is already open.")
      return
    }
    worker.execute {
      try {
        // Foreground is checked here and again on the UI thread, because the activity may pause
        // while verify parses and hashes the file.
        require(foreground)
        val release = requireNotNull(stored())
        verify(release)
        activity.runOnUiThread {
          try {
            require(foreground)
            // From API 26 this app needs the per-app unknown-sources permission. Without it, the
            // settings page opens instead of the installer.
            val unknown = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.packageManager.canRequestPackageInstalls()
            val intent = if (unknown) Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}")) else
              Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
                // getUriForFile throws unless the provider with this authority covers the file.
                // That throw lands in the inner catch.
                data = FileProvider.getUriForFile(context, "${context.packageName}.updater", file(release))
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Asks the installer to return a result code, which updateReturned reads.
                putExtra(Intent.EXTRA_RETURN_RESULT, true)
              }
            installingPermission = unknown
            startActivityForResult(call, intent, "updateReturned")
          } catch (_: Exception) {
            installPending.set(false)
            call.reject("Android could not open the update installer. Your saved data is unchanged.")
          }
        }
      } catch (_: Exception) {
        installPending.set(false)
        call.reject("Update verification failed. Download a valid update before installing.")
      }
    }
  }

  @ActivityCallback
  fun updateReturned(call: PluginCall?, result: ActivityResult) {
    installPending.set(false)
    // After the settings page the status is always "permission", whatever the result code.
    // Otherwise RESULT_CANCELED gives "cancelled" and any other code gives "returned".
    call?.resolve(view(if (installingPermission) "permission" else if (result.resultCode == Activity.RESULT_CANCELED) "cancelled" else "returned"))
  }

  /**
   * Every exception becomes one generic rejection, so the detailed require messages never reach
   * the caller.
   */
  private fun work(call: PluginCall, task: () -> JSObject) = worker.execute {
    try {
      require(foreground) { "Open Mobile to manage updates" }
      call.resolve(task())
    } catch (_: Exception) {
      call.reject("Could not manage the update. Check your connection or contact your administrator.")
    }
  }

  private fun fetchRelease(): JSObject {
    val url = feed
    UriGuard.checkedUri(url)
    val connection = URL(url).openConnection() as HttpURLConnection
    try {
      // Redirects are not followed, so a 3xx response fails the 200 check below.
      connection.instanceFollowRedirects = false
      connection.connectTimeout = 8000
      connection.readTimeout = 8000
      connection.setRequestProperty("Accept", "application/json")
      connection.setRequestProperty("Cache-Control", "no-cache")
      require(connection.responseCode == HttpURLConnection.HTTP_OK) { "Release service unavailable" }
      // An unknown length reports -1 and passes this check. The read loop and the size check after
      // it still enforce the cap.
      require(connection.contentLengthLong <= 65536) { "Release manifest too large" }
      val data = connection.inputStream.use { input ->
        ByteArrayOutputStream().apply {
          val buffer = ByteArray(4096)
          // Reading stops once more than 65536 bytes are buffered. With 4096-byte reads the buffer
          // can reach 69632 bytes, which the next check rejects.
          while (size() <= 65536) {
            val n = input.read(buffer)
            if (n < 0) break
            write(buffer, 0, n)
          }
        }
      }.toByteArray()
      require(data.size <= 65536) { "Release manifest too large" }
      val parsed = JSONObject(String(data, Charsets.UTF_8))
      // number accepts only JSON integers, so 1.0 or "1" fail here.
      require(number(parsed, "schemaVersion") == 1L)
      val releasesJson = parsed.getJSONArray("releases")
      // Zero to two entries are allowed. Three or more reject the whole manifest.
      require(releasesJson.length() in 0..2)
      val rawReleases = (0 until releasesJson.length()).map { releasesJson.getJSONObject(it) }
      val matches = rawReleases.filter { it.optString("packageName") == context.packageName }
      require(matches.size <= 1) { "Duplicate release metadata" }
      val raw = matches.singleOrNull()
      // parse throws on malformed fields, and validate throws on bad metadata. validate returns
      // null when the release is not newer, leaving release null and the app reported as current.
      val release = raw?.let(::parse)?.takeIf { validate(it) != null }
      val previous = stored()
      // If the stored release is not equal to the new one, its download rows, file and saved id
      // are discarded.
      if (previous != null && previous != release) forgetDownload(previous)
      if (release == null) {
        prefs.edit().remove(RELEASE_KEY).apply()
        return view("current")
      }
      // The raw entry is stored, and stored() parses it again on every read.
      prefs.edit().putString(RELEASE_KEY, matches.single().toString()).apply()
      return currentStatus()
    } finally {
      connection.disconnect()
    }
  }

  private fun currentStatus(): JSObject {
    if (feed.isBlank()) return view("disabled")
    val release = stored() ?: return view("idle")
    // Once the installed version reaches the stored versionCode, the update counts as done. For
    // example, installed 42 and stored 42 give "current" and clear the record.
    if (release.versionCode <= version(packageInfo())) {
      forgetDownload(release)
      prefs.edit().remove(RELEASE_KEY).apply()
      return view("current")
    }
    // Rerun on every read, so a stored entry that now fails validation makes the call fail.
    require(validate(release) != null)
    val ids = ownedDownloads(release)
    // More than one matching row means an earlier request was not cleaned up. The user must retry,
    // which removes them all.
    if (ids.size > 1) return view("failed", release).apply { put("message", "Interrupted update downloads need a retry.") }
    val id = ids.singleOrNull() ?: return view("available", release)
    // Keeps the saved id in line with the one matching row. commit writes synchronously.
    if (prefs.getLong(DOWNLOAD_ID_KEY, -1) != id) prefs.edit().putLong(DOWNLOAD_ID_KEY, id).commit()
    downloads.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
      if (!cursor.moveToFirst()) return view("failed", release)
      val localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
      // A row whose local file is somewhere other than the expected path makes the call fail.
      if (localUri != null && localUri != Uri.fromFile(file(release)).toString()) {
        throw IllegalArgumentException("Invalid update download destination")
      }
      val state = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
      val byteCount = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)).coerceAtLeast(0)
      return when (state) {
        DownloadManager.STATUS_SUCCESSFUL ->
          try { verify(release); view("ready", release, 100) } catch (_: Exception) { view("failed", release).apply { put("message", "Update verification failed. Retry the download or contact your administrator.") } }
        // For example, 30 MB of 120 MB gives 25. sizeBytes is at least 1, so the division is
        // defined. The cap at 99 leaves 100 for a verified file only.
        DownloadManager.STATUS_PAUSED -> view("paused", release, (byteCount * 100 / release.sizeBytes).coerceIn(0, 99).toInt())
        DownloadManager.STATUS_FAILED -> view("failed", release, (byteCount * 100 / release.sizeBytes).coerceIn(0, 99).toInt())
        else ->
          view("downloading", release, (byteCount * 100 / release.sizeBytes).coerceIn(0, 99).toInt())
      }
    }
    // Reached when the DownloadManager query returns null.
    return view("failed", release)
  }

  private fun startDownload(): JSObject {
    val release = requireNotNull(stored()) { "Check for an update first" }
    require(validate(release) != null)
    val current = currentStatus()
    // An active, paused or ready download is returned as is, so repeated download calls do not
    // enqueue twice.
    if (current.getString("status", null) in listOf("downloading", "paused", "ready")) return current
    // Removes failed or stale rows and any partial file, so the new request writes a fresh file at
    // the same path.
    forgetDownload(release)
    val request = DownloadManager.Request(Uri.parse(release.apkUrl))
      .setDestinationUri(Uri.fromFile(file(release)))
      .setTitle("Example Mobile update")
      .setDescription("Downloading version ${release.versionName}")
      .setMimeType("application/vnd.android.package-archive")
      .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
      .setAllowedOverMetered(true)
      .setAllowedOverRoaming(false)
    val id = downloads.enqueue(request)
    prefs.edit().putLong(DOWNLOAD_ID_KEY, id).commit()
    return currentStatus()
  }

  // Checks the downloaded APK against the release metadata, the installed app and the device.
  private fun verify(release: ReleaseInfo) {
    // Checked again here so an update that has since been installed is refused.
    require(validate(release) != null) { "Update is no longer newer" }
    val target = file(release)
    val archive = packageInfo(target.absolutePath)
    // Collects the ABI folder names of native libraries, so lib/arm64-v8a/libx.so gives arm64-v8a.
    // An APK with no .so entries gives an empty set and fails the final ABI check.
    val nativeAbis = ZipFile(target).use { zip -> zip.entries().asSequence().map { it.name }.filter { it.startsWith("lib/") && it.endsWith(".so") }.map { it.split('/')[1] }.toSet() }
    val remoteVersion = version(archive); val minimum = requireNotNull(archive.applicationInfo).minSdkVersion
    val archiveSigners = signers(archive); val installedSigners = signers(packageInfo())
    val installedVersion = version(packageInfo())
    require(target.isFile && target.length() == release.sizeBytes) { "Incomplete update download" }
    val digest = MessageDigest.getInstance("SHA-256")
    // The file is hashed in 64 KiB chunks rather than loaded whole.
    target.inputStream().use { input -> val data = ByteArray(65536); while (true) { val n = input.read(data); if (n < 0) break; digest.update(data, 0, n) } }
    // Produces lowercase hex, which matches the lowercase-only SHA256 pattern used in validate.
    require(digest.digest().joinToString("") { "%02x".format(it) } == release.sha256) { "Update checksum mismatch" }
    require(archive.packageName == release.packageName && remoteVersion == release.versionCode && remoteVersion > installedVersion) { "Wrong app or update version" }
    require(minimum == release.minSdk && minimum <= Build.VERSION.SDK_INT) { "Unsupported Android version" }
    // Signers are compared as sets of certificate fingerprints. An archive with no signers fails.
    require(archiveSigners.isNotEmpty() && archiveSigners == installedSigners) { "Update signing certificate mismatch" }
    require(nativeAbis.any { it in deviceAbis && it in release.abis && it in strictAbis }) { "Unsupported update ABI" }
  }

  private fun parse(raw: JSONObject): ReleaseInfo {
    // Requires one to four ABIs, the size of strictAbis, and a minimumSdk of at least 24.
    val abis = raw.getJSONArray("abis"); require(abis.length() in 1..strictAbis.size); val minSdk = number(raw, "minimumSdk"); require(minSdk in 24..Int.MAX_VALUE)
    // Every string field must be a JSON string. A missing key makes get throw.
    return ReleaseInfo(str(raw,"packageName"), str(raw,"channel"), str(raw,"versionName"), number(raw,"versionCode"), minSdk.toInt(), (0 until abis.length()).map { abis.getString(it) }.toSet(), str(raw,"apkUrl"), str(raw,"sha256"), number(raw,"sizeBytes"), str(raw,"notes"))
  }

  // Returns null when the release is valid but not newer than the installed app.
  private fun validate(release: ReleaseInfo): ReleaseInfo? {
    val expectedHost = UriGuard.checkedUri(feed).host; val host = UriGuard.checkedUri(release.apkUrl).host
    // Hosts are compared case-insensitively. If the feed URL has no host, the APK URL must have
    // none either.
    require(host?.equals(expectedHost, true) ?: (expectedHost == null)) { "Untrusted APK host" }
    require(release.packageName == context.packageName && release.channel == channel) { "Wrong app or release channel" }
    require(release.versionCode in 1..Int.MAX_VALUE)
    require(VERSION_NAME.matches(release.versionName))
    require(release.minSdk in 24..Build.VERSION.SDK_INT && release.abis.isNotEmpty() && release.abis.any { it in deviceAbis && it in strictAbis }) { "Unsupported Android version or ABI" }
    // The size must be from 1 byte to 512 MiB, and the notes at most 4000 characters.
    require(release.sizeBytes in 1..512L*1024*1024 && SHA256.matches(release.sha256) && release.notes.length <= 4000) { "Invalid release metadata" }
    // For example, a stored versionCode of 43 against installed 42 is returned, while 42 gives
    // null.
    return release.takeIf { it.versionCode > version(packageInfo()) }
  }
  private fun packageInfo(path: String? = null): PackageInfo { val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
  PackageManager.GET_SIGNING_CERTIFICATES } else {
  // getPackageArchiveInfo returns null for a file it cannot parse, which becomes an exception
  // here.
  @Suppress("DEPRECATION") PackageManager.GET_SIGNATURES } ; return if (path == null) context.packageManager.getPackageInfo(context.packageName, flags) else context.packageManager.getPackageArchiveInfo(path, flags) ?: throw IllegalArgumentException("Invalid APK") }
  private val strictAbis = setOf("arm64-v8a", "armeabi-v7a", "x86_64", "x86")
  private val deviceAbis: Set<String> get() = Build.SUPPORTED_ABIS.toSet()
  /**
   * From API 28 the long version code is read, otherwise the deprecated int field widened to Long.
   */
  private fun version(value: PackageInfo): Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) value.longVersionCode else @Suppress("DEPRECATION") value.versionCode.toLong()
  private fun signers(value: PackageInfo): Set<String> {
    val certificates = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
  value.signingInfo?.apkContentsSigners.orEmpty() else
  @Suppress("DEPRECATION") value.signatures.orEmpty()
    // Each certificate becomes the SHA-256 hex of its encoded bytes, so the sets compare by value.
    return certificates.map { MessageDigest.getInstance("SHA-256").digest(it.toByteArray()).joinToString("") { "%02x".format(it) } }.toSet()
  }
  // Queued downloads have no local URI yet, so they are matched by source URL and title.
  private fun ownedDownloads(release: ReleaseInfo): List<Long> {
    val rows = downloads.query(DownloadManager.Query())?.use { cursor ->
      generateSequence { if (cursor.moveToNext()) DownloadRow(cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)), cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)), cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)), cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE))) else null }.toList()
    } ?: emptyList()
    val destination = Uri.fromFile(file(release)).toString()
    // A row matches either by destination file, or, while it has no local URI, by both source URL
    // and title. distinct drops rows matched both ways.
    return (rows.map { it.id to it.localUri }.filter { it.second == destination }.map { it.first } + rows.filter { it.localUri == null && it.uri == release.apkUrl && it.title == "Example Mobile update" }.map { it.id }).distinct()
  }
  /**
   * Removes the matching rows, deletes the file and clears the saved id. The stored release record
   * is left in place.
   */
  private fun forgetDownload(release: ReleaseInfo) { ownedDownloads(release).takeIf { it.isNotEmpty() }?.let { downloads.remove(*it.toLongArray()) }; file(release).delete(); prefs.edit().remove(DOWNLOAD_ID_KEY).apply() }
  /**
   * Whole JSON numbers are read here as Int or Long. Doubles, strings and other types are
   * rejected.
   */
  private fun number(raw: JSONObject, key: String): Long = when (val value = raw.get(key)) { is Int, is Long -> (value as Number).toLong() else -> throw IllegalArgumentException("Invalid release number") }
  private fun str(raw: JSONObject, key: String): String = raw.get(key) as? String ?: throw IllegalArgumentException("Failed requirement.")
  /**
   * The name combines versionCode with the first 12 hex characters of the hash, so a new hash for
   * the same version gets its own path. The directory is created on demand.
   */
  private fun file(release: ReleaseInfo): File { val base = requireNotNull(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)); val dir = File(base, "mobile-updater").takeIf { it.isDirectory || it.mkdirs() } ?: throw IllegalArgumentException("Update storage unavailable"); return File(dir, "update-${release.versionCode}-${release.sha256.take(12)}.apk") }
  private fun view(status: String, release: ReleaseInfo? = null, progress: Int = 0) = JSObject().apply {
    // Release fields and progress are added only when a release is passed.
    put("status", status); release?.let { put("versionCode", it.versionCode); put("versionName", it.versionName); put("notes", it.notes); put("sizeBytes", it.sizeBytes); put("progress", progress) }
  }
  /**
   * Parses the stored JSON on each read. An entry that no longer parses makes the caller fail.
   */
  private fun stored(): ReleaseInfo? = prefs.getString(RELEASE_KEY, null)?.let { parse(JSONObject(it)) }
  /** The feed manifest URL; the mobileUpdater.feed system property points it at another server. */
  private val feed: String get() = System.getProperty("mobileUpdater.feed") ?: "https://updates.example/mobile/production/manifest.json"
  private val channel: String get() = "production"
  private val VERSION_NAME = Regex("[A-Za-z0-9._+\\-]{1,64}"); private val SHA256 = Regex("[a-f0-9]{64}")
  /**
   * Holds only the release JSON and download id keys named in the companion object.
   */
  private val prefs get() = context.getSharedPreferences("mobile_app_updater", Context.MODE_PRIVATE)
  private val downloads get() = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
  private companion object { const val RELEASE_KEY = "release"; const val DOWNLOAD_ID_KEY = "downloadId" }
}
