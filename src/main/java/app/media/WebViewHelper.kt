/*
 * Sets up a WebView with JavaScript, zoom, DOM storage and file and content access enabled, and
 * opens PDFs through a bundled asset page that gets the PDF URL as its query string.
 */
package app.media

import android.annotation.SuppressLint
import android.webkit.WebSettings
import android.webkit.WebView

@SuppressLint("SetJavaScriptEnabled")
fun configureWebView(webView: WebView) {
  val webSettings = webView.settings
  webView.settings.allowUniversalAccessFromFileURLs = true
  webView.isHorizontalScrollBarEnabled = false
  webView.isVerticalScrollBarEnabled = true
  webSettings.pluginState = WebSettings.PluginState.ON
  webSettings.loadWithOverviewMode = true
  webSettings.saveFormData = true
  webSettings.setSupportZoom(true)
  webSettings.builtInZoomControls = true
  // Pinch zoom works through the built-in controls, while the on-screen zoom buttons stay hidden.
  webSettings.displayZoomControls = false
  webSettings.cacheMode = WebSettings.LOAD_DEFAULT
  webSettings.useWideViewPort = true
  webSettings.javaScriptEnabled = true
  webSettings.javaScriptCanOpenWindowsAutomatically = true
  webSettings.blockNetworkImage = false
  webSettings.domStorageEnabled = true
  webSettings.allowContentAccess = true
  // Each assignment replaces the one before it, so the setting that remains is compatibility mode.
  webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
  webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
  webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
}

fun loadPdf(webView: WebView, pdfURL: String) {
  // pdfURL is added after '?' exactly as given, and the asset page reads it from its query string.
  webView.loadUrl("file:///android_asset/pdf.html?$pdfURL")
}
