/*
 * Each launcher variant pairs an alias string with icon, logo and layout resources; findByName
 * turns a stored name into an entry.
 */
package com.wellelin.common.constant

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.wellelin.common.R
import java.util.Locale

/**
 * horizontalLogoUrl and horizontalLogoHeight are var on enum entries, so any write to them is
 * shared by every user of that entry for the rest of the process.
 */
enum class LauncherType(
    val alias: String,
    @DrawableRes val appIcon: Int,
    @DrawableRes val splashIcon: Int,
    @DrawableRes val horizontalLogo: Int,
    var horizontalLogoUrl: String? = null,
    var horizontalLogoHeight: Int,
    @LayoutRes val defaultPresentation: Int,
) {
    Saas(
        "com.lhe.teamshare.SaasSplash",
        R.drawable.app_ic_icon,
        R.drawable.app_ic_splash_icon,
        R.drawable.app_ic_horizontal_logo,
        null,
        120,
        R.layout.app_layout_presentation_default,
    ),

    @Suppress("unused")
    Alternate_Icon_KK(
        "com.lhe.teamshare.KKSplash",
        R.drawable.kk_ic_icon,
        R.drawable.app_ic_splash_icon,
        R.drawable.app_ic_horizontal_logo,
        null,
        120,
        R.layout.kk_layout_presentation_default,
    );

    companion object {
        fun findByName(name: String?): LauncherType {
            // Matches case-insensitively using the ROOT locale, so "saas" and "SAAS" both give
            // Saas. Null, unknown names and the alias strings all fall back to Saas; the second
            // entry needs "alternate_icon_kk".
            return entries.find { it.name.lowercase(Locale.ROOT) == name?.lowercase(Locale.ROOT) } ?: Saas
        }
    }
}
