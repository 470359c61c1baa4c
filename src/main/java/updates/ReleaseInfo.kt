/*
 * One release entry of the update manifest, compared by value.
 */
package updates

data class ReleaseInfo(val packageName: String, val channel: String, val versionName: String, val versionCode: Long, val minSdk: Int, val abis: Set<String>, val apkUrl: String, val sha256: String, val sizeBytes: Long, val notes: String)
