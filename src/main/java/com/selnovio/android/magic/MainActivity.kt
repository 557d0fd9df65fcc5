package com.selnovio.android.magic

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.wellelin.common.utils.SystemUtil
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.privacysplash.UpgradeState
import expo.modules.privacysplash.upgrade.bean.FirVersionBean
import expo.modules.privacysplash.upgrade.bean.VersionBean
import expo.modules.privacysplash.upgrade.utils.UpgradeUtils
import expo.modules.splashscreen.SplashScreenManager
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.internal.CancelAdapt

class MainActivity : ReactActivity(), CancelAdapt {
    /**
     * Set once a prompt is attempted and never cleared, so a bean delivered by both the listener
     * and checkPendingUpgrade is handled only once.
     */
    private var releasePromptShown = false
    private var firPromptShown = false
    /**
     * True between onResume and onPause. A prompt that arrives while it is false is dropped, and
     * the next onResume check picks it up again.
     */
    private var resumed = false

    /**
     * The anonymous object holds a reference to this activity, so it must be removed in onDestroy
     * to keep UpgradeState from reaching a destroyed activity.
     */
    private val upgradeListener =
        object : UpgradeState.UpgradeListener {
            override fun onVersionUpdate(versionBean: VersionBean) {
                showReleaseVersionPrompt(versionBean)
            }

            override fun onFirVersionUpdate(firVersionBean: FirVersionBean) {
                showFirVersionPrompt(firVersionBean)
            }

            // An error carries no bean, so this falls back to whatever UpgradeState has stored.
            override fun onError() {
                checkPendingUpgrade()
            }
        }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    override fun getMainComponentName(): String = "main"

    /**
     * Returns the instance of the [ReactActivityDelegate].
     */
    override fun createReactActivityDelegate(): ReactActivityDelegate =
        ReactActivityDelegateWrapper(
            this, true,
            object : DefaultReactActivityDelegate(
                this,
                mainComponentName,
                DefaultNewArchitectureEntryPoint.fabricEnabled
            ) {}
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate: entering ReactActivity")
        // The share intent is rewritten before super.onCreate, so the base activity starts with
        // the VIEW form.
        handleShareIntent(intent)
        // Keep AutoSize from adapting this activity's metrics.
        AutoSize.cancelAdapt(this)
        SplashScreenManager.registerOnActivity(this)
        // Passing null means no saved instance state is handed to the base activity.
        super.onCreate(null)
        Log.i(TAG, "onCreate: ReactActivity created, component=$mainComponentName")
        disableNavigationBarContrast()
        UpgradeState.addListener(upgradeListener)
    }

    override fun invokeDefaultOnBackPressed() {
        // moveTaskToBack(false) succeeds only when this activity is the task root, and then back
        // sends the app to the background. Otherwise the default handling runs.
        if (!moveTaskToBack(false)) {
            super.invokeDefaultOnBackPressed()
        }
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy")
        UpgradeState.removeListener(upgradeListener)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        Log.i(TAG, "onNewIntent: action=${intent.action}, data=${intent.data?.scheme ?: "none"}")
        handleShareIntent(intent)
        // setIntent stores the rewritten intent, so later getIntent calls see the share link
        // instead of the SEND action.
        setIntent(intent)
        super.onNewIntent(intent)
    }

    override fun onPause() {
        resumed = false
        Log.i(TAG, "onPause")
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Posting runs the check after the current main-thread work, when resumed is already true,
        // so a prompt from it passes the resumed guard.
        window.decorView.post {
            checkPendingUpgrade()
        }
        Log.i(TAG, "onResume")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Log.i(TAG, "onWindowFocusChanged: hasFocus=$hasFocus")
    }

    private fun checkPendingUpgrade() {
        // Stored beans are read only once isCheckFinished reports true. Until then the listener
        // callbacks deliver them.
        if (!UpgradeState.isCheckFinished) {
            Log.d(TAG, "Upgrade check not finished yet")
            return
        }
        UpgradeState.versionBean?.let(::showReleaseVersionPrompt)
        UpgradeState.firVersionBean?.let(::showFirVersionPrompt)
    }

    /**
     * Stops the system from painting a contrast scrim behind the navigation bar on affected devices.
     */
    private fun disableNavigationBarContrast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && SystemUtil.isVirtualizedHuawei()) {
            window.isNavigationBarContrastEnforced = false
        }
    }

    private fun showReleaseVersionPrompt(versionBean: VersionBean) {
        if (releasePromptShown || !resumed || isFinishing || isDestroyed) return
        releasePromptShown = true
        Log.d(TAG, "Handle release version: ${versionBean.app_version}")
        UpgradeUtils.checkAndShowUpgrade(this, versionBean)
    }

    private fun showFirVersionPrompt(firVersionBean: FirVersionBean) {
        if (firPromptShown || !resumed || isFinishing || isDestroyed) return
        // With no content view the method returns before the flag is set, so a later call can try
        // again.
        val contentView = window.decorView.findViewById<View>(android.R.id.content) ?: return
        // The flag is set before the blank-URL check, so a bean without a download URL still
        // counts as handled.
        firPromptShown = true
        runCatching {
            val downloadUrl = firVersionBean.getDownloadLocation()
            val changelogBody = firVersionBean.getChangelogText()
            // Only scheme, host and path go into the log line, joined by slashes, so query and
            // fragment stay out of it. A parse failure gives an empty string.
            val location =
                runCatching {
                    Uri.parse(downloadUrl).let { uri ->
                        listOf(
                            uri.scheme,
                            uri.host,
                            uri.path?.takeIf { it.isNotBlank() }
                        ).joinToString("/")
                    }
                }.getOrDefault("")
            Log.d(TAG, "Handle fir version: ${firVersionBean.versionShort}, location=$location")
            if (downloadUrl.isBlank()) {
                Log.w(TAG, "Handle fir version: no download url, skip prompt")
                return@runCatching
            }
            // A blank changelog is passed as null, but the line count is at least 1. Empty text
            // still gives one element from lineSequence, and "a\nb" gives 2. Exceptions from the
            // getters or the dialog are logged by onFailure and not rethrown.
            UpgradeUtils.showFirVersionDialog(
                rootView = contentView,
                versionText = firVersionBean.getVersionText(),
                downloadUrl = downloadUrl,
                changelogText = changelogBody.takeIf { it.isNotBlank() },
                changelogLineCount = changelogBody.lineSequence().count().coerceAtLeast(1)
            )
        }.onFailure { throwable ->
            Log.e(TAG, "Handle fir version failed", throwable)
        }
    }

    private fun handleShareIntent(intent: Intent?) {
        // Only SEND and SEND_MULTIPLE intents are rewritten. Every other intent is left untouched.
        if (intent == null ||
            intent.action != Intent.ACTION_SEND &&
            intent.action != Intent.ACTION_SEND_MULTIPLE
        ) {
            return
        }
        val deepLink =
            Uri.Builder()
                .scheme("magicapp")
                .authority("share")
        intent.getStringExtra(Intent.EXTRA_TEXT)
            ?.takeIf { it.isNotBlank() }
            ?.let { deepLink.appendQueryParameter("text", it) }
        intent.getStringExtra(Intent.EXTRA_TITLE)
            ?.takeIf { it.isNotBlank() }
            ?.let { deepLink.appendQueryParameter("title", it) }
        // URIs come from the single EXTRA_STREAM value, the EXTRA_STREAM list and each clipData
        // item. distinct keeps the first copy when the same URI appears in more than one of them.
        val sharedUris =
            buildList {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.let(::add)
                @Suppress("DEPRECATION")
                intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                    ?.let(::addAll)
                intent.clipData?.let { clipData ->
                    for (index in 0 until clipData.itemCount) {
                        clipData.getItemAt(index).uri?.let(::add)
                    }
                }
            }.distinct()
        // Each URI becomes its own repeated "file" query parameter, in the order gathered.
        sharedUris.forEach { deepLink.appendQueryParameter("file", it.toString()) }
        // Replacing both data and action makes the intent look like an ordinary VIEW of the deep
        // link from here on.
        intent.data = deepLink.build()
        intent.action = Intent.ACTION_VIEW
    }

    companion object {
        private const val TAG = "MainActivity"
    }
}
