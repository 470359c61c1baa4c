/*
 * Parses a URL the updater is about to trust and accepts only https with a host.
 */
package guard

import android.net.Uri

object UriGuard {
  @JvmStatic
  fun checkedUri(value: String): Uri {
    val uri = Uri.parse(value)
    require(uri.scheme == "https" && !uri.host.isNullOrEmpty()) { "Untrusted URL" }
    return uri
  }
}
