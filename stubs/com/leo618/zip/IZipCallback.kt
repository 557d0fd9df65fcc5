// Stand-in for ZipManager (com.leo618.zip, not served on Maven Central): only the members this app calls.
package com.leo618.zip

interface IZipCallback {
    fun onStart()
    fun onProgress(percentDone: Int)
    fun onFinish(success: Boolean, message: String?)
}
