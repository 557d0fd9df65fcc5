/*
 * Holds display settings for the status bar, navigation bar, toolbar, title bar and keyboard as
 * plain mutable properties with defaults, with no logic of its own. Callers may set and read
 * fields in any order, and nothing here checks a value or ties one field to another.
 */
package com.wellelin.dialog

import android.graphics.Color
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.FloatRange

import com.gyf.immersionbar.BarHide

class BarParams {
    /**
     * 状态栏颜色
     */
    @ColorInt
    var statusBarColorRes = 0

    /**
     * 获取状态栏颜色
     */
    @ColorInt
    var statusBarColor = Color.BLACK

    /**
     * 获取导航栏颜色
     */
    var navigationBarColor = Color.BLACK

    /**
     * 状态栏透明度
     */
    @FloatRange(from = 0.0, to = 1.0)
    var statusBarAlpha = 0f

    /**
     * 导航栏透明度
     */
    @FloatRange(from = 0.0, to = 1.0)
    var navigationBarAlpha = 0f

    @FloatRange(from = 0.0, to = 1.0)
    var titleBarAlpha = 0f

    @FloatRange(from = 0.0, to = 1.0)
    var toolbarAlpha = 0f

    /**
     * 是否全屏显示
     */
    var fullScreen = false
    /**
     * Defaults to false, while fitsStatusBar and fitsNavigation default to true; each flag is
     * stored separately and none sets another.
     */
    var fitsSystemWindows = false

    var barFlag = BarHide.FLAG_SHOW_BAR

    /**
     * 状态栏字体深色模式
     */
    var statusBarDarkFont = false

    /**
     * 导航栏深色模式
     */
    var navigationBarDarkFont = false

    var autoStatusBarDarkModeEnable = false

    var autoNavigationBarDarkModeEnable = false

    @FloatRange(from = 0.0, to = 1.0)
    var autoStatusBarDarkModeAlpha = 0f

    @FloatRange(from = 0.0, to = 1.0)
    var autoNavigationBarDarkModeAlpha = 0f

    var statusBarEnable = true

    @ColorInt
    var statusBarTintColor = Color.BLACK

    @ColorInt
    var toolbarColor = Color.BLACK

    @FloatRange(from = 0.0, to = 1.0)
    var keyboardDimAlpha = 0f

    /**
     * toolbar遮罩颜色
     */
    @ColorInt
    var toolbarColorOverlay = 0

    @ColorInt
    var titleBarColor = Color.BLACK

    @FloatRange(from = 0.0, to = 1.0)
    var toolbarAlphaOverlay = 0f

    var statusBarDarken = false

    /**
     * 自定义view作为状态栏
     */
    var statusBarView: View? = null

    /**
     * 自定义view作为导航栏
     */
    var navigationBarView: View? = null

    var fitsStatusBar = true

    @ColorInt
    var tintColor = 0

    @ColorInt
    var navigationBarColorRes = 0

    var keyboardEnable = false

    var keyboardAdjust = false

    /**
     * 状态栏偏移值
     */
    var fitsStatusBarOffset = 18

    /**
     * 使能bar
     */
    var barEnable = true

    var fitsNavigation = true

    var hideBarOnFocus = true

    /**
     * Kept apart from navigationBarDarkFont, which defaults to false while this one defaults to
     * true; the class does not keep the two in step.
     */
    var navigationBarDarkIcon = true
    var fitsKeyboard = false

    @FloatRange(from = 0.0, to = 1.0)
    var keyboardAlpha = 0f

    @FloatRange(from = 0.0, to = 1.0)
    var statusBarLightAlpha = 0f

    @ColorInt
    var navigationBarTintColor = Color.BLACK

    var navigationBarColorKey = false

    var navigationBarColorKeyRes = false

    var statusBarColorKey = 0

    var statusBarColorKeyRes = false

    var toolbarColorKey = false

    var toolbarColorKeyRes = false

    /**
     * Setting this changes no color or alpha field here, since every property is independent.
     */
    var transparentBar = false
}
