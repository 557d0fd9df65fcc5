// Stand-in for MultiLanguages (com.github.getActivity:MultiLanguages, not served on Maven Central): only the members this app calls.
package com.hjq.language

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Keeps the app's chosen language in preferences; attach() gives contexts that language. */
object MultiLanguages {
    private const val PREFS = "language_setting"
    private const val KEY = "key_language"
    private var application: Application? = null

    @JvmStatic fun init(application: Application) { this.application = application }

    @JvmStatic fun attach(context: Context): Context {
        val tag = prefs(context).getString(KEY, null) ?: return context
        val config = Configuration(context.resources.configuration)
        config.setLocale(Locale.forLanguageTag(tag))
        return context.createConfigurationContext(config)
    }

    /** Saves [locale]; true when it differs from the language in use (activities must restart). */
    @JvmStatic fun setAppLanguage(context: Context, locale: Locale): Boolean {
        val changed = getAppLanguage(context) != locale
        prefs(context).edit().putString(KEY, locale.toLanguageTag()).apply()
        return changed
    }

    /** Back to the system language; true when a chosen language was dropped. */
    @JvmStatic fun clearAppLanguage(context: Context): Boolean {
        val changed = !isSystemLanguage(context)
        prefs(context).edit().remove(KEY).apply()
        return changed
    }

    /** The chosen language, or the system's when none was chosen. */
    @JvmStatic fun getAppLanguage(context: Context): Locale =
        prefs(context).getString(KEY, null)?.let { Locale.forLanguageTag(it) } ?: Locale.getDefault()

    /** Puts the chosen language back into [context]'s resources (creating a WebView resets it). */
    @Suppress("DEPRECATION")
    @JvmStatic fun updateAppLanguage(context: Context) {
        val tag = prefs(context).getString(KEY, null) ?: return
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(Locale.forLanguageTag(tag))
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    @JvmStatic fun isSystemLanguage(context: Context): Boolean = !prefs(context).contains(KEY)

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
