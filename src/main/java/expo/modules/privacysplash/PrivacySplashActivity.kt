/*
 * Shows a splash screen that asks for privacy consent, reads deep-link and install-link data
 * through MobclickLink, and then starts the main activity. onCreate posts a two-second timeout and
 * observes the view model's uiState. Each state emission can show the consent dialog, handle the
 * current intent once consent is accepted, or launch the main activity. Link data from a URI, the
 * install-params callback or the link callback goes to recordUlinkFromSource, which saves it in
 * UpgradeState. The mainLaunched, currentUri and installParamsRequested flags, plus a stored
 * preference, stop the main activity from starting twice and stop the same link from being handled
 * twice.
 */
package expo.modules.privacysplash

import android.app.ActivityManager
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.WindowCompat
import com.google.android.material.imageview.ShapeableImageView
import com.umeng.umlink.MobclickLink
import com.umeng.umlink.UMLinkListener
import expo.modules.privacysplash.viewmodel.PrivacySplashViewModel

class PrivacySplashActivity : AppCompatActivity() {
    private val viewModel by viewModels<PrivacySplashViewModel>()
    private val handler = Handler(Looper.getMainLooper())
    private var dialog: Dialog? = null
    /**
     * Set by the first launchMainActivity call, so a timeout and a state emission together cannot
     * start the main activity twice.
     */
    private var mainLaunched = false
    /**
     * Limits getInstallParams to one request for each activity instance; the stored flag limits it
     * across launches.
     */
    private var installParamsRequested = false
    /**
     * Holds the last URI string passed to handleUri, so a repeated intent or callback does not
     * record the same link again.
     */
    private var currentUri: String? = null

    private val uLinkListener = object : UMLinkListener {
        override fun onError(error: String) {
            Log.e(TAG, "uLink onError=$error")
        }

        override fun onInstall(installParams: HashMap<String, String>, uri: Uri) {
            Log.i(TAG, "uLink onInstall params=${installParams.size} uri=$uri")
            // Saves the flag before the empty check, so a result with no data still counts as
            // checked and later launches skip the request.
            setInstallChecked()
            // Nothing to record when neither params nor a uri were delivered
            if (installParams.isEmpty() && uri.toString().isEmpty()) {
                return
            }
            recordUlinkFromSource("install", uri.path, uri.toString(), installParams)
            // Runs after recording; if the URI was already seen, handleUri returns without
            // recording it a second time.
            handleUri(uri)
        }

        override fun onLink(path: String, queryParams: HashMap<String, String>) {
            Log.i(TAG, "uLink onLink path=$path params=${queryParams.size}")
            recordUlinkFromSource("link", path, null, queryParams)
        }
    }

    /**
     * Fallback that marks the view model ready once SPLASH_DELAY_MS has passed.
     */
    private val splashTimeoutRunnable = Runnable {
        viewModel.markReady()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a plain launcher tap with no data is forwarded straight to the running main
        // activity; this skips the layout and the timeout.
        if (isLauncherIntent(intent) && isDuplicateMainRunning()) {
            Log.i(TAG, "MainActivity is already running; close duplicate PrivacySplashActivity")
            launchMainActivity()
            return
        }
        WindowCompat.setDecorFitsSystemWindows(window, true)
        setContentView(R.layout.activity_privacy_splash)
        applyBackground(isLandscape())
        observeViewModel()
        handler.postDelayed(splashTimeoutRunnable, SPLASH_DELAY_MS)
        SdkInitializer.applyStoredConsent(this)
        afterCreateHook()
    }

    private fun afterCreateHook() {
    }

    override fun onDestroy() {
        // Dismissing here stops the dialog's window from outliving the activity, and removing the
        // runnable stops markReady from running after destroy.
        dialog?.dismiss()
        dialog = null
        handler.removeCallbacks(splashTimeoutRunnable)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent means later handleIntent(intent) calls, and the data
        // forwarded by launchMainActivity, use this new intent.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        applyBackground(isLandscape)
    }

    private fun isLandscape(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    private fun applyBackground(isLandscape: Boolean) {
        val root = findViewById<ConstraintLayout>(R.id.root_view)
        val bg = findViewById<ShapeableImageView>(R.id.iv_bg)

        bg.setImageResource(
            if (isLandscape) R.drawable.splash_ic_splash_bg_land
            else R.drawable.splash_ic_splash_bg
        )

        // At a density of 2.0, landscape gives 1920x1080 px and portrait gives 750x1624 px, which
        // match the ratios set below.
        bg.layoutParams.width = dpToPx(if (isLandscape) 960F else 375F)
        bg.layoutParams.height = dpToPx(if (isLandscape) 540F else 812F)
        // Assigning the params back makes the view apply the new width and height.
        bg.layoutParams = bg.layoutParams

        ConstraintSet().let {
            it.clone(root)

            if (isLandscape) {
                // With the "w," prefix, the image's width is derived from its height using this
                // width:height ratio.
                it.setDimensionRatio(R.id.iv_bg, "w,1920:1080")
            } else {
                it.setDimensionRatio(R.id.iv_bg, "w,750:1624")
            }

            it.applyTo(root)
        }
    }

    private fun dpToPx(dp: Float): Int {
        val value = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics,
        )
        // The pixel value is truncated, not rounded; for example, 375 dp at a density of 2.625
        // gives 984.375, which becomes 984.
        return value.toInt()
    }

    private fun observeViewModel() {
        viewModel.uiState.observe(this) { state ->
            if (state.shouldShowPrivacyDialog) {
                showPrivacyDialog()
            }
            if (state.consentStatus == ConsentStatus.ACCEPTED) {
                // This can run on every ACCEPTED emission; the currentUri and
                // installParamsRequested guards stop the work from repeating.
                handleIntent(intent)
            }
            if (state.readyToNavigate) {
                launchMainActivity()
            }
        }
    }

    private fun handleIntent(intent: Intent?) {
        // No link data is read or sent until consent has been stored.
        if (!ConsentStore.isAccepted(this)) {
            return
        }
        handleUri(intent?.data)
        if (!isInstallChecked() && !installParamsRequested) {
            installParamsRequested = true
            MobclickLink.getInstallParams(this, uLinkListener)
        }
    }

    private fun recordUlinkFromSource(
        source: String,
        path: String?,
        uri: String?,
        params: Map<String, String>,
    ) {
        // The "base" query value sets the region.
        val baseValue = params["base"]
        val info = UpgradeState.ULinkLaunchInfo(
            source = source,
            path = path,
            uri = uri,
            params = params,
            base = baseValue,
            region = resolveRegion(baseValue),
            handledAt = System.currentTimeMillis(),
        )
        UpgradeState.saveLinkLaunchInfo(info)
        logCachedInfo(info)
    }

    private fun handleUri(uri: Uri?) {
        if (uri == null) {
            Log.i(TAG, "uLink uri is empty")
            return
        }
        val uriString = uri.toString()
        if (uriString.isEmpty()) {
            Log.i(TAG, "uLink uri is empty")
            return
        }
        if (currentUri == uriString) {
            Log.i(TAG, "uLink uri already handled: $uriString")
            return
        }
        currentUri = uriString
        Log.i(TAG, "handle uLink uri=$uriString initialized=${SdkInitializer.isInitialized()}")
        MobclickLink.handleUMLinkURI(this, uri, uLinkListener)
        val pathValue = uri.path
        // Each parameter name maps to its first value, and a missing value becomes an empty
        // string.
        val paramsValue = uri.queryParameterNames.associateWith { name ->
            uri.getQueryParameter(name).orEmpty()
        }
        recordUlinkFromSource("uri", pathValue, uriString, paramsValue)
    }

    private fun launchMainActivity() {
        if (mainLaunched) {
            return
        }
        // Cancels the pending timeout so that it cannot fire after the activity has been handed
        // off.
        mainLaunched = true
        handler.removeCallbacks(splashTimeoutRunnable)
        val intent = Intent().setClassName(this, MAIN_ACTIVITY_CLASS).apply {
            // If the main activity already sits in the task, it is brought to the front and gets
            // the intent instead of a new instance being created.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            data = getIntent()?.data
            // Passes the splash intent's data and extras on to the main activity.
            putExtras(getIntent() ?: Intent())
        }
        startActivity(intent)
        finish()
    }

    private fun isLauncherIntent(intent: Intent?): Boolean {
        // Deep-link intents carry data, so they are never treated as duplicates and still reach
        // the link handling.
        return intent?.action == Intent.ACTION_MAIN &&
            intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
            intent.data == null
    }

    private fun isDuplicateMainRunning(): Boolean {
        // If this activity is not the root of its task, it was started inside a task that already
        // exists, and that is counted as a duplicate.
        if (!isTaskRoot) {
            return true
        }
        val activityManager = getSystemService(ActivityManager::class.java) ?: return false
        val tasks = activityManager.appTasks
        return tasks.any { task ->
            task.taskInfo.topActivity?.className == MAIN_ACTIVITY_CLASS
        }
    }

    private fun isInstallChecked(): Boolean {
        // The flag is kept in preferences, so it lasts across process restarts.
        return getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
            .getBoolean(KEY_ULINK_INSTALL_CHECKED, false)
    }

    private fun setInstallChecked() {
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_ULINK_INSTALL_CHECKED, true)
            .apply()
    }

    private fun logCachedInfo(info: UpgradeState.ULinkLaunchInfo) {
        Log.i(
            TAG,
            "uLink info cached for RN source=${info.source} path=${info.path} region=${info.region}",
        )
    }

    private fun resolveRegion(base: String?): String? {
        if (base.isNullOrBlank()) {
            return null
        }
        // For example, "CN-1" gives "china" and "us" gives "international"; a null or blank base
        // gives null.
        return if (base.startsWith("cn", ignoreCase = true)) "china" else "international"
    }

    private fun showPrivacyDialog() {
        // Prevents a second dialog from opening on top of one already showing.
        if (dialog?.isShowing == true) {
            return
        }
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null, false)
        val privacyDialog = Dialog(this, R.style.Theme_PrivacyDialog)
        privacyDialog.setContentView(view)
        // The dialog can be closed only with one of its two buttons.
        privacyDialog.setCancelable(false)
        privacyDialog.setCanceledOnTouchOutside(false)

        view.findViewById<TextView>(R.id.btn_privacy_cancel).setOnClickListener {
            this.dialog?.dismiss()
            this.dialog = null
            viewModel.declineConsent()
            // The refresh lets the view model emit a new state after the decision is recorded.
            viewModel.refresh()
        }
        view.findViewById<TextView>(R.id.btn_privacy_confirm).setOnClickListener {
            this.dialog?.dismiss()
            this.dialog = null
            viewModel.acceptConsent()
            // This call only continues if ConsentStore reports acceptance after acceptConsent.
            handleIntent(intent)
            viewModel.refresh()
        }
        privacyDialog.show()
        // Sets the size after show() so it applies to the window that now exists; the transparent
        // background lets the layout fill the whole screen.
        privacyDialog.window?.let { window ->
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
            )
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog = privacyDialog
    }

    companion object {
        private const val TAG = "PrivacySplashActivity"
        private const val SPLASH_DELAY_MS = 2_000L
        private const val MAIN_ACTIVITY_CLASS = "com.selnovio.android.magic.MainActivity"
        private const val PREFS_NAME = "privacy_splash_ulink_prefs"
        private const val KEY_ULINK_INSTALL_CHECKED = "uLinkInstallChecked"
    }
}
