/*
 * Sets up the application process. It builds a React Native host with developer support off and
 * the new architecture on, whose package list replaces the autolinked RNCWebViewPackage with
 * FileChooserPackage. onCreate runs SDK, consent and push setup before React Native loads. JPush
 * starts only when consent was stored on an earlier run, and Expo lifecycle events go through
 * ApplicationLifecycleDispatcher.
 */
package com.selnovio.android.magic

import android.content.res.Configuration
import android.util.Log
import com.selnovio.android.magic.webview.FileChooserPackage
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactNativeHost
import com.wellelin.common.constant.AppConfig
import com.reactnativecommunity.webview.RNCWebViewPackage
import dagger.hilt.android.HiltAndroidApp
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ReactNativeHostWrapper
import expo.modules.jpush.JPushInitializer
import expo.modules.jpush.NotificationPermissionHelper
import expo.modules.privacysplash.ConsentStore
import expo.modules.privacysplash.SdkInitializer

@HiltAndroidApp
class MainApplication :
    Hilt_MainApplication(),
    ReactApplication {
    override val reactNativeHost: ReactNativeHost =
        ReactNativeHostWrapper(
            this,
            object : DefaultReactNativeHost(this) {
                override fun getPackages(): List<ReactPackage> {
                    val packages = PackageList(this).packages
                    // Removing before adding keeps RNCWebViewPackage out of the list, with
                    // FileChooserPackage appended last.
                    packages.removeAll { pkg -> pkg is RNCWebViewPackage }
                    packages.add(FileChooserPackage())
                    return packages
                }

                override fun getJSMainModuleName(): String = ".expo/.virtual-metro-entry"

                override fun getUseDeveloperSupport(): Boolean = false

                override val isNewArchEnabled: Boolean = true
            }
        )

    override val reactHost: ReactHost
        get() = ReactNativeHostWrapper.createReactHost(applicationContext, reactNativeHost)

    override fun onCreate() {
        super.onCreate()
        Log.i(
            TAG,
            "onCreate: application initialized, debug=false, newArch=true"
        )
        // Both branches give STABLE: "stable".uppercase() is "STABLE", and the catch covers only
        // names that valueOf rejects.
        DefaultNewArchitectureEntryPoint.releaseLevel =
            try {
                ReleaseLevel.valueOf("stable".uppercase())
            } catch (e: IllegalArgumentException) {
                ReleaseLevel.STABLE
            }
        AppConfig.isDebug = true
        SdkInitializer.preInit(this)
        // Personal-info collection is disabled before the stored consent is applied and before
        // JPush initializes. JPush starts here only when consent was given on an earlier run.
        JPushInitializer.disablePersonalInfoCollection(this)
        NotificationPermissionHelper.registerCallbacks(this)
        SdkInitializer.applyStoredConsent(this)
        // Without stored acceptance, JPush is not started anywhere in this method.
        if (ConsentStore.isAccepted(this)) {
            JPushInitializer.initializeAfterConsent(this)
        }
        // React Native loads only after the SDK and consent steps above, and the Expo
        // application-create dispatch follows it.
        loadReactNative(this)
        Log.i(TAG, "onCreate: React Native host loaded")
        ApplicationLifecycleDispatcher.onApplicationCreate(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Configuration changes reach the dispatcher after the platform's own handling has run.
        ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
    }

    companion object {
        private const val TAG = "MagicApplication"
    }
}
