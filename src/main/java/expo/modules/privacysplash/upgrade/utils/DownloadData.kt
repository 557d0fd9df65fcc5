/*
 * Snapshot of a system download: completion flag, local file path and download id.
 */
package expo.modules.privacysplash.upgrade.utils

data class DownloadData(
  val isCompleted: Boolean,
  val filePath: String?,
  val downloadId: Long
)
