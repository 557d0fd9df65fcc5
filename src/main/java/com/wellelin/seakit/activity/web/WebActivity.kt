/*
 * Shows a web page inside the activity: it builds the WebView in code, loads the "LINK" intent
 * extra and shows the page's title and load progress in a header. Page progress and title go to
 * WebViewModel as intents, and initData reads them back from its uiState flow to update the views.
 * File chooser requests are also passed to the view model. Location prompts from the page wait in
 * two fields until the runtime permission result arrives, and onRequestPermissionsResult answers
 * them.
 */
package com.wellelin.seakit.activity.web

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope

import app.binding.WebBinding

import com.wellelin.seakit.mvvm.v.BaseActivity
import com.wellelin.seakit.util.AppUtils
import com.wellelin.seakit.view.LollipopFixedWebView

import java.net.URLDecoder

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class WebActivity : BaseActivity<WebBinding, WebViewModel>() {

    private val viewModel: WebViewModel by viewModels()
    override fun createViewModel(): WebViewModel = viewModel
    override fun createViewBinding(): WebBinding = WebBinding.inflate(layoutInflater)

    /**
     * Set by onPageStarted and cleared by onPageFinished, so the finish handler does its work only
     * once for each started load.
     */
    private var loading = false

    private var redirecting = false
    private lateinit var mWebView: WebView

    /**
     * Holds a location prompt from requestLocationPermission until onRequestPermissionsResult
     * answers it; a new prompt that comes before the result replaces the earlier one.
     */
    private var pendingGeoOrigin: String? = null
    private var pendingGeoCallback: GeolocationPermissions.Callback? = null

    override fun WebBinding.initViews() {
        AppUtils.setNoDoubleClickListener(
            binding.btnBack
        ) { onBackPressed() }
        val link = intent.getStringExtra("LINK")
        // Inserted at index 0, so any other children of flWebview are drawn above the page.
        mWebView = LollipopFixedWebView(this@WebActivity, this@WebActivity)
        this@WebActivity.binding.flWebview.addView(mWebView, 0)
        // Read after addView, because the parent gives default layout params there; both sizes are
        // then set to fill the container.
        val webLayoutParams = mWebView.layoutParams
        webLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        webLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        mWebView.layoutParams = webLayoutParams

        // The clients are installed before loadUrl so that they receive the callbacks for the
        // first page.
        initWebView()
        if (link != null) {
            mWebView.loadUrl(link)
        }
    }

    private fun initWebView() {
        mWebView.webViewClient = object : WebViewClient() {

            // Returning false lets the WebView load every URL itself.
            private fun handleUrl(url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (!loading) return
                loading = false
                if (redirecting) {
                    redirecting = false
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loading = true
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url
                url?.let {
                    // Only URLs without a query are percent-decoded, so "a%20b" reaches handleUrl
                    // as "a b". A malformed escape such as a trailing "%" leaves the URL as it is.
                    return if (!it.toString().contains("?")) {
                        val decodedUrl = try {
                            URLDecoder.decode(url.toString(), "UTF-8")
                        } catch (e: IllegalArgumentException) {
                            it.toString()
                        }
                        handleUrl(decodedUrl)
                    } else {
                        handleUrl(it.toString())
                    }
                }
                // Reached only when the request or its URL is null.
                return super.shouldOverrideUrlLoading(view, request)
            }

            // Older overload that takes the URL as a string; a null URL is passed on as the text
            // "null", and handleUrl returns false for it.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return if (url != null && !url.contains("?")) {
                    val decodedUrl = try {
                        URLDecoder.decode(url, "UTF-8")
                    } catch (e: IllegalArgumentException) {
                        url
                    }
                    handleUrl(decodedUrl)
                } else {
                    handleUrl(url.toString())
                }
            }

        }

        mWebView.webChromeClient = object : WebChromeClient() {

            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {
                requestLocationPermission(origin, callback)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress is not applied here; it goes through the view model and returns as
                // uiState, which updateProgress handles.
                viewModel.handleIntent(WebIntent.SetProgress(newProgress))
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                viewModel.handleIntent(WebIntent.SetTitle(title))
            }

            override fun onShowFileChooser(
                webView: WebView,
                callback: ValueCallback<Array<Uri>>,
                params: FileChooserParams
            ): Boolean {
                val permission = ContextCompat.checkSelfPermission(
                    this@WebActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                // Request code 100 is also used for location. onRequestPermissionsResult tells the
                // two apart by checking whether ACCESS_FINE_LOCATION is in the results. Returning
                // false tells the WebView that no chooser is shown, so the page has to ask again
                // after the permission is granted.
                return if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                        this@WebActivity, arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), 100
                    )
                    false
                } else {
                    // Returning true takes ownership of the callback, so the view model must
                    // deliver a result through it.
                    viewModel.handleIntent(WebIntent.FileChooser(this@WebActivity,callback, params))
                    true
                }
            }
        }
    }

    /**
     * For example, 40 shows the bar if it was hidden and sets it to 40, while 100 or more hides
     * it; the value is stored in both cases.
     */
    private fun updateProgress(loadProgress: Int) {
        if (loadProgress >= 100) {
            binding.progressBar.visibility = View.GONE
        } else {
            if (binding.progressBar.visibility == View.GONE) {
                binding.progressBar.visibility = View.VISIBLE
            }
        }
        binding.progressBar.progress = loadProgress
    }

    private fun updateTitle(title: String) {
        binding.tvTitle.text = title
    }

    /**
     * Each collector maps uiState to one field and drops repeated values, so a progress tick does
     * not rewrite the title. flowWithLifecycle stops collecting below STARTED and starts again on
     * return.
     */
    override fun initData() {
        lifecycleScope.launch {
            viewModel.uiState.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .map { it.title }
                .distinctUntilChanged()
                .collect {
                    updateTitle(it)
                }
        }
        lifecycleScope.launch {
            viewModel.uiState.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .map { it.progress }
                .distinctUntilChanged()
                .collect {
                    updateProgress(it)
                }
        }
    }

    override fun initObservers() {

    }

    /**
     * If the permission is already granted, the page gets its answer at once with allow true and
     * retain false, so the WebView asks again on the next prompt. Otherwise the prompt is stored
     * and the system request is made.
     */
    fun requestLocationPermission(origin: String, callback: GeolocationPermissions.Callback) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
            callback.invoke(origin, true, false)
            return
        }
        pendingGeoOrigin = origin
        pendingGeoCallback = callback
        ActivityCompat.requestPermissions(
            this,
            arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
            100
        )
    }

    /**
     * Back navigation is consumed whenever the page has history to go back to.
     */
    fun tryGoBack(): Boolean {
        return if (mWebView.canGoBack()) {
            mWebView.goBack()
            true
        } else {
            false
        }
    }

    /**
     * Both the header back button and the system back key move back through web history first, and
     * close the activity only when there is no history left.
     */
    override fun onBackPressed() {
        if (!tryGoBack()) {
            super.onBackPressed()
        }
    }

    /**
     * If the result list is empty, for example because the dialog was cancelled, getOrNull returns
     * null and the location is denied. With permissions [ACCESS_FINE_LOCATION] and grantResults
     * [], the index is 0 and allow is false.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val geoCallback = pendingGeoCallback
        val index = permissions.indexOf(Manifest.permission.ACCESS_FINE_LOCATION)
        if (geoCallback != null && index >= 0) {
            // The field is cleared before the callback runs, so each stored prompt is answered
            // only once.
            pendingGeoCallback = null
            geoCallback.invoke(
                pendingGeoOrigin,
                grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED,
                false
            )
            pendingGeoOrigin = null
        }
    }
}
