/*
 * One DownloadManager row: its id, local file URI, source URI and title.
 */
package updates

data class DownloadRow(val id: Long, val localUri: String?, val uri: String?, val title: String?)
