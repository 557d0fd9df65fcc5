/*
 * Exercises the app's start under Robolectric through several paths. These are the privacy splash
 * with its consent dialog, the hand-off to MainActivity with a deep link, the release prompt
 * driven by UpgradeState, share intents rewritten as links, and a failed version check. Each test
 * gets a new Application, so the Before and After steps reset process-wide state that one
 * Application leaves behind. Tests feed results into UpgradeState and idle the main looper so the
 * app can react. They then read what was started through the activity's shadow.
 */
package com.selnovio.android.magic

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cn.jiguang.api.utils.JCollectionAuth
import com.liulishuo.okdownload.OkDownload
import com.wellelin.seakit.provider.SeaKitProvider
import expo.modules.privacysplash.ConsentStatus
import expo.modules.privacysplash.ConsentStore
import expo.modules.privacysplash.PrivacySplashActivity
import expo.modules.privacysplash.UpgradeState
import expo.modules.privacysplash.upgrade.bean.VersionBean
import expo.modules.privacysplash.upgrade.repository.UpgradeRepository
import expo.modules.privacysplash.upgrade.utils.UpgradeUtils
import expo.modules.privacysplash.viewmodel.PrivacySplashViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import upgrade.config.UpgradeConfig
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Declared as a getter rather than a stored value, so each access reads the Application of the
     * test currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Holds the handler that was in place before this test's Application started; the After step
     * restores it.
     */
    private var crashHandler: Thread.UncaughtExceptionHandler? = null

    @After
    fun dropThisAppsCrashReporter() {
        // The crash reporter that consent starts replaces the process-wide handler and ends the
        // process on any uncaught exception; the next test's Application must not chain onto it.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        // One downloader per process: the next test's Application sets its own.
        OkDownload::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    @Before
    fun forgetEarlierApplication() {
        crashHandler = Thread.getDefaultUncaughtExceptionHandler()
        Robolectric.setupContentProvider(SeaKitProvider::class.java) // as the app's start does
        // The view-model factory keeps the first Application of the JVM in a static field; each
        // test has its own Application, as each run of the app does.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
    }

    /**
     * Uses the manifest launch intent, so the splash starts as it would from the launcher. When
     * data is given, the action becomes VIEW, as when a link opens the app.
     */
    private fun launchSplash(data: Uri? = null): PrivacySplashActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setAction returns the same intent, so both the action and the data end up on it.
        if (data != null) intent.setAction(Intent.ACTION_VIEW).data = data
        return Robolectric.buildActivity(PrivacySplashActivity::class.java, intent).setup().get()
    }

    /**
     * Looks the button up by resource name in the latest dialog; the assertion fails first if that
     * dialog is not showing.
     */
    private fun pressPrivacyButton(name: String) {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(app.resources.getIdentifier(name, "id", app.packageName)).performClick()
    }

    @Test
    fun startAcceptsConsentAndOpensMainActivity() {
        // The manifest has to name MainApplication as the Application class for the later
        // assertions to hold.
        assertTrue(app is MainApplication)
        // No consent yet: the start leaves push data collection off.
        assertFalse(JCollectionAuth.isAuth)
        val link = Uri.parse("magic://open?page=home")
        val splash = launchSplash(link)
        pressPrivacyButton("btn_privacy_confirm")
        assertEquals(ConsentStatus.ACCEPTED, ConsentStore.getConsentStatus(app))
        assertTrue(JCollectionAuth.isAuth)
        // Two seconds of main-looper time let the splash start its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // The link reaches MainActivity unchanged, and its query page=home is expected to be
        // parsed into the params map.
        assertEquals(link, next.data)
        assertEquals(mapOf("page" to "home"), UpgradeState.linkLaunchInfo?.params)
        assertTrue(splash.isFinishing)
        // MainActivity is built from the very intent the splash started, as the system would do.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertNotNull(main.findViewById<View>(android.R.id.content))
    }

    @Test
    fun splashSurvivesRecreationWithItsViewModel() {
        val controller = Robolectric.buildActivity(PrivacySplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // The view model is taken from the first instance. recreate destroys and rebuilds the
        // activity as a configuration change does, and the same view-model object has to come
        // back.
        val viewModel = ViewModelProvider(controller.get())[PrivacySplashViewModel::class.java]
        controller.recreate()
        assertSame(viewModel, ViewModelProvider(controller.get())[PrivacySplashViewModel::class.java])
    }

    @Test
    fun releasePromptShowsOnlyForANewerVersionThanInstalled() {
        // Clears shared upgrade state that earlier tests may have left.
        UpgradeState.reset()
        // The server reports the installed version (versionCode 1): nothing to offer.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        UpgradeState.versionBean = VersionBean(is_published = "1", app_version = "1.0.0", internal_version = "1")
        // Setting versionBean after the activity exists is what lets the check run; idling
        // processes it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, ShadowDialog.getLatestDialog())
        // A later start is offered a newer one.
        val later = Robolectric.buildActivity(MainActivity::class.java).setup()
        // internal_version 2 is above the installed 1, so this version is offered.
        val newer = VersionBean(is_published = "1", app_version = "1.0.1", internal_version = "2",
            download_url = "https://example.com/app.apk")
        UpgradeState.versionBean = newer
        shadowOf(Looper.getMainLooper()).idle()
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing)
        // Confirm starts the download; tapped again while its progress shows, the download goes on.
        val confirm = prompt.findViewById<TextView>(expo.modules.privacysplash.R.id.btn_confirm)
        confirm.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // The download id is not handed to the test, so ids 0 to 100 are searched for the first
        // one that has a request.
        val id = (0L..100L).first { downloads.getRequest(it) != null }
        // Reports 45 of 100 bytes as running. After one poll interval, the button is expected to
        // read the downloading label followed by 45%.
        shadowOf(downloads.getRequest(id)).apply { status = DownloadManager.STATUS_RUNNING; totalSize = 100; bytesSoFar = 45 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UpgradeUtils.pollIntervalMillis))
        assertEquals(app.getString(expo.modules.privacysplash.R.string.common_upgrade_downloading) + " 45%", confirm.text.toString())
        confirm.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // There is still one request and the same id is present, so the second tap neither
        // enqueued another download nor removed the running one.
        assertEquals(1, downloads.requestCount)
        assertNotNull(downloads.getRequest(id))
        // The screen closes with the prompt open; the next start offers it again.
        later.destroy()
        // Destroying the activity dismisses the prompt it owned.
        assertFalse(prompt.isShowing)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        UpgradeState.versionBean = newer
        shadowOf(Looper.getMainLooper()).idle()
        // The prompt is expected to be a new dialog object that is showing, not the old one shown
        // again.
        assertTrue(ShadowDialog.getLatestDialog() !== prompt && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun declineStoresChoiceKeepsPushOffAndStillContinues() {
        val splash = launchSplash()
        pressPrivacyButton("btn_privacy_cancel")
        assertEquals(ConsentStatus.DECLINED, ConsentStore.getConsentStatus(app))
        assertFalse(JCollectionAuth.isAuth)
        // Declining still leads to MainActivity after the same two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun shareIntentBecomesShareDeepLink() {
        val share = Intent(app, MainActivity::class.java).setAction(Intent.ACTION_SEND)
            .putExtra(Intent.EXTRA_TEXT, "hello world")
            .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://x/a.png"))
        val main = Robolectric.buildActivity(MainActivity::class.java, share).setup().get()
        assertEquals(Intent.ACTION_VIEW, main.intent.action)
        val data = main.intent.data!!
        // Scheme and authority are checked together. Query parameters come back decoded, so hello
        // world keeps its space.
        assertEquals("magicapp://share", "${data.scheme}://${data.authority}")
        assertEquals("hello world", data.getQueryParameter("text"))
        assertEquals("content://x/a.png", data.getQueryParameter("file"))
    }

    @Test
    fun failedVersionCheckMarksUpgradeCheckFinished() {
        UpgradeState.reset()
        // Nothing normally listens on port 1 of localhost, so the version request fails.
        val config = UpgradeConfig.fromContext(app).copy(upgradeDomain = "127.0.0.1:1")
        runBlocking { UpgradeRepository(app, config).fetchAndCacheVersions() }
        shadowOf(Looper.getMainLooper()).idle()
        // A failed fetch is expected to still mark the check as finished and to record an error
        // message that starts with getVersionInfo.
        assertTrue(UpgradeState.isCheckFinished)
        assertTrue(UpgradeState.errorMessage!!.startsWith("getVersionInfo"))
    }
}
