package com.wellelin.common.utils

import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.hjq.language.MultiLanguages
import com.wellelin.base.BaseApplication
import com.wellelin.base.utils.ActivityStackManager
import com.wellelin.common.R
import java.util.Locale

/**
 * 设置语言
 * @param context Context
 * @param locale Locale 语言类型
 * @param useNewApi Boolean 是否使用新版本API（Android 13+）
 */
fun setAppLocale(
    context: Context,
    locale: Locale,
    useNewApi: Boolean = false,
) {
    // On Android 13+ with useNewApi, AppCompatDelegate applies the locale itself, so nothing is
    // restarted. Otherwise the restart follows what MultiLanguages.setAppLanguage returns.
    val needRestart = if (useNewApi && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // 新版本API（Android 13+）
        val localeList = LocaleListCompat.create(locale)
        AppCompatDelegate.setApplicationLocales(localeList)
        false // 新版本API不需要手动重启Activity
    } else {
        // 兼容旧版本
        MultiLanguages.setAppLanguage(context, locale)
    }
    restartActivities(needRestart)
}

/**
 * 重置为跟随系统语言
 * @param context Context
 * @param useNewApi Boolean 是否使用新版本API（Android 13+）
 */
fun resetToSystemLocale(context: Context, useNewApi: Boolean = false) {
    // The same split as in setAppLocale. On the older path, the restart follows what
    // MultiLanguages.clearAppLanguage returns.
    val needRestart = if (useNewApi && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // 新版本API（Android 13+）
        val localeList = LocaleListCompat.getEmptyLocaleList()
        AppCompatDelegate.setApplicationLocales(localeList)
        false // 新版本API不需要手动重启Activity
    } else {
        // 兼容旧版本
        MultiLanguages.clearAppLanguage(context)
    }
    restartActivities(needRestart)
}

/**
 * 获取当前语言
 * @param useNewApi Boolean 是否使用新版本API（Android 13+）
 * @return Locale 返回语言
 */
fun getAppLocale(useNewApi: Boolean = false): Locale {
    // 优先获取保存的语言
    val savedLocale = MultiLanguages.getAppLanguage(BaseApplication.context)

    // Lookup order is the first app locale, then the saved one, then the system default.
    return if (useNewApi && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // 尝试从AppCompatDelegate获取
        val appLocales = AppCompatDelegate.getApplicationLocales()
        appLocales.get(0) ?: savedLocale ?: Locale.getDefault()
    } else {
        // 兼容旧版本
        savedLocale ?: Locale.getDefault()
    }
}

/**
 * 获取当前语言标签
 * @return String 格式化的语言标签
 */
fun getAppLocaleTag(): String {
    // This uses getAppLocale's default, so it reads the saved or system locale, not the
    // AppCompatDelegate one.
    return LocaleHelper.formatLocale(
        getAppLocale(),
        LocaleHelper.DisplayFormat.STANDARD
    )
}

/**
 * 获取当前语言
 * @return Locale 当前语言（country、script 可用）
 */
fun getAppLanguage(): Locale {
    return getAppLocale()
}

/**
 * 获取当前语言代码
 * @return String 语言代码
 */
fun getAppLanguageCode(): String {
    return LocaleHelper.getMainLanguageCode(
        getAppLocale().language
    )
}

/**
 * 是否修改过语言
 * @param useNewApi Boolean 是否使用新版本API（Android 13+）
 * @return Boolean 是否修改过
 */
fun isLanguageSwitched(useNewApi: Boolean = false): Boolean {
    return if (useNewApi && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        !AppCompatDelegate.getApplicationLocales().isEmpty
    } else {
        !MultiLanguages.isSystemLanguage(BaseApplication.context)
    }
}

/**
 * 重启Activity
 * @param restart Boolean 是否需要重启Activity
 */
fun restartActivities(restart: Boolean) {
    if (restart) {
        // 如果需要重启Activity，让所有 Activity 重新启动以应用新语言
        val activities = ActivityStackManager.activityStack.toList()
        for (activity in activities) {
            // Only the last activity in the stack is restarted with its own intent and a fade,
            // then finished. The others are recreated in place.
            if (activities.indexOf(activity) == activities.size - 1) {
                // 如果是最后一个 Activity，则重启自己
                activity.startActivity(activity.intent)
                activity.overridePendingTransition(R.anim.common_alpha_in, R.anim.common_alpha_out)
                activity.finish()
            } else {
                // 重新创建 Activity
                activity.recreate()
            }
        }
    }
}
