/*
 * Stores the chosen colour theme and light/dark mode in the private "theme_prefs"
 * SharedPreferences and activates them through Context.setTheme and AppCompatDelegate's default
 * night mode. The apply methods can write and then activate a choice, the restore methods read it
 * back and activate it without writing, and clearTheme empties the store. The current dark state
 * is read from the context's configuration, not from the stored value. The color helpers turn
 * attribute, color-resource or literal IDs into color ints, falling back to a default or 0.
 */
package com.wellelin.common.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import com.wellelin.common.R

object ThemeManager {
    // 预定义的主题
    enum class Theme(val themeResId: Int) {
        /**
         * DEFAULT and Shadcn share one style, so they look the same but are stored under different
         * names.
         */
        DEFAULT(R.style.Shadcn),
        Shadcn(R.style.Shadcn),
        Raiven(R.style.Raiven)
    }

    // 明暗模式
    enum class NightMode {
        LIGHT,
        DARK,
        FOLLOW_SYSTEM
    }

    // 数据存储相关
    private const val PREFS_NAME = "theme_prefs"
    /**
     * Night mode is stored as the AppCompatDelegate int constant, while the theme is stored by
     * enum name.
     */
    private const val NIGHT_MODE_KEY = "night_mode"
    private const val CUSTOM_THEME_KEY = "custom_theme"

    // 获取主题设置的SharedPreferences
    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    // 获取当前保存的自定义主题
    fun getCustomTheme(context: Context): Theme {
        // A stored name that matches no Theme constant falls back to DEFAULT through the caught
        // IllegalArgumentException.
        val themeName = getPrefs(context).getString(CUSTOM_THEME_KEY, Theme.DEFAULT.name)
        return try {
            Theme.valueOf(themeName ?: Theme.DEFAULT.name)
        } catch (e: IllegalArgumentException) {
            Theme.DEFAULT
        }
    }

    // 获取当前的夜间模式
    fun getNightMode(context: Context): NightMode {
        val config = context.resources.configuration
        // Keeps only the night bits; any value besides YES or NO, such as UI_MODE_NIGHT_UNDEFINED,
        // maps to FOLLOW_SYSTEM.
        val uiMode = config.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return when (uiMode) {
            Configuration.UI_MODE_NIGHT_YES -> NightMode.DARK
            Configuration.UI_MODE_NIGHT_NO -> NightMode.LIGHT
            else -> NightMode.FOLLOW_SYSTEM
        }
    }

    /**
     * 解析颜色值，支持属性引用、直接颜色值和资源引用
     *
     * @param context 上下文
     * @param resId 资源ID，可以是属性引用(?attr/xxx)、颜色资源(@color/xxx)或直接颜色值
     * @param defaultColor 默认颜色值
     * @return 解析后的颜色值
     */
    private fun resolveColorValue(context: Context, resId: Int, defaultColor: Int): Int {
        val typedValue = TypedValue()
        var resolvedColor = defaultColor

        // 尝试获取资源名称
        val resourceName = try {
            context.resources.getResourceEntryName(resId)
        } catch (e: Exception) {
            null
        }
        try {
            // 尝试获取该ID对应的值
            context.resources.getValue(resId, typedValue, true)

            // 检查该值是否为颜色类型 (TYPE_INT_COLOR_*类型)
            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                // 直接颜色值
                resolvedColor = typedValue.data
            } else if (typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
                // 是属性引用
                val attrId = typedValue.data
                // 尝试获取属性名称
                val attrName = try {
                    context.resources.getResourceEntryName(attrId)
                } catch (e: Exception) {
                    null
                }

                val color = resolveAttrColor(context, attrId)
                if (color != 0) {
                    resolvedColor = color
                }
            } else if (typedValue.type == TypedValue.TYPE_REFERENCE) {
                // 颜色资源引用
                val refId = typedValue.resourceId
                resolvedColor = resolveResourceColor(context, refId, resolvedColor)
            } else {
                // 尝试作为普通资源获取颜色
                resolvedColor = context.resources.getColor(resId, context.theme)
            }
        } catch (e: Exception) {
        }
        return resolvedColor
    }

    /**
     * 应用自定义主题
     */
    fun applyCustomTheme(context: Context, theme: Theme, persist: Boolean = true) {
        if (persist) {
            getPrefs(context).edit {
                putString(CUSTOM_THEME_KEY, theme.name)
            }
        }
        context.setTheme(theme.themeResId)
    }

    /**
     * 应用夜间模式
     */
    fun applyNightMode(context: Context, mode: NightMode, persist: Boolean = true) {
        val nightMode = when (mode) {
            NightMode.DARK -> AppCompatDelegate.MODE_NIGHT_YES
            NightMode.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
            NightMode.FOLLOW_SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }

        // setDefaultNightMode applies to the whole process, and the preference write only happens
        // afterwards when persist is true.
        AppCompatDelegate.setDefaultNightMode(nightMode)

        if (persist) {
            getPrefs(context).edit {
                putInt(NIGHT_MODE_KEY, nightMode)
            }
        }
    }

    /**
     * 恢复保存的夜间模式设置
     */
    fun restoreNightMode(context: Context) {
        val nightMode = getPrefs(context).getInt(NIGHT_MODE_KEY, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }

    // 判断当前是否为深色模式
    fun isDarkMode(context: Context): Boolean {
        return getNightMode(context) == NightMode.DARK
    }

    /**
     * 恢复保存的自定义主题
     */
    fun restoreCustomTheme(context: Context) {
        val themeName = getPrefs(context).getString(CUSTOM_THEME_KEY, Theme.DEFAULT.name)
        // Unlike getCustomTheme, an unknown stored name applies nothing. persist is false, so
        // restoring does not write the same value back.
        val theme = Theme.entries.firstOrNull { it.name == themeName }
        theme?.let { applyCustomTheme(context, it, false) }
    }

    /**
     * 恢复保存的夜间模式和自定义主题
     */
    fun restoreTheme(context: Context) {
        restoreNightMode(context)
        restoreCustomTheme(context)
    }

    /**
     * 提供一个便捷方法来切换明暗模式
     */
    fun toggleNightMode(context: Context) {
        val currentMode = getNightMode(context)
        // Based on the live configuration: with FOLLOW_SYSTEM on a dark system the mode reads DARK
        // and becomes LIGHT, and an undefined state becomes DARK. The new mode is persisted.
        val newMode = when (currentMode) {
            NightMode.DARK -> NightMode.LIGHT
            NightMode.LIGHT -> NightMode.DARK
            NightMode.FOLLOW_SYSTEM -> NightMode.DARK
        }
        applyNightMode(context, newMode)
    }

    /**
     * 清除所有主题设置
     */
    fun clearTheme(context: Context) {
        // Removes both keys; themes already set on contexts stay as they are.
        getPrefs(context).edit { clear() }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /**
     * 解析主题属性中的颜色值
     *
     * @param context 上下文
     * @param attrResId 属性ID
     * @return 解析后的颜色值，如果无法解析则返回0
     */
    @ColorInt
    fun resolveAttrColor(context: Context, @AttrRes attrResId: Int): Int {
        val typedValue = TypedValue()
        val resolved = context.theme.resolveAttribute(attrResId, typedValue, true)

        // Returns 0 for an unresolved attribute, so callers cannot tell it apart from a real color
        // whose value is 0.
        if (!resolved) {
            return 0 // 无法解析属性
        }

        return when {
            // 如果属性引用指向一个颜色资源
            typedValue.resourceId != 0 -> {
                ContextCompat.getColor(context, typedValue.resourceId)
            }
            // 否则直接返回属性的值
            else -> {
                typedValue.data
            }
        }
    }

    /**
     * 解析资源颜色值，支持attr、color等资源
     *
     * @param context 上下文
     * @param resId 资源ID
     * @param defaultColor 默认颜色
     * @return 解析后的颜色
     */
    @ColorInt
    fun resolveResourceColor(context: Context, resId: Int, defaultColor: Int = 0): Int {
        if (resId == 0) return defaultColor
        var resolvedColor = defaultColor
        try {
            // 尝试获取资源类型
            val resourceType = context.resources.getResourceTypeName(resId)
            // 尝试获取资源名称
            val resourceName = try {
                context.resources.getResourceEntryName(resId)
            } catch (e: Exception) {
                null
            }

            // 根据资源类型选择不同的解析方式
            resolvedColor = if (resourceType == "attr") {
                // 如果是attr类型，使用resolveAttrColor方法
                val color = resolveAttrColor(context, resId)
                if (color != 0) color else defaultColor
            } else {
                // 常规资源使用resolveColorValue方法
                resolveColorValue(context, resId, defaultColor)
            }
        } catch (e: Exception) {
            // 解析过程中的异常，使用默认颜色
        }
        return resolvedColor
    }
}
