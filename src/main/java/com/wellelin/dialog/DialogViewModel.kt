/*
 * Holds the settings one dialog view should receive, keyed by its view id: size, visibility,
 * drawables, text styling, hint styling, padding, margins and two callbacks. Every property starts
 * as null except textFontWeight, which starts at 400. Each with* method overwrites a single
 * property and returns this same instance, so calls chain. addToBuilder ends the chain by
 * appending the instance to the owning builder's views and handing that builder back.
 */
package com.wellelin.dialog

import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.IntRange

/**
 * The builder is private and is read only by addToBuilder, which returns it so chaining can
 * continue on the builder. As a data class, equals and copy cover every constructor property,
 * including the builder and both callbacks.
 */
data class DialogViewModel(
    private val builder: DialogBuilder,
    @IdRes open val viewId: Int,
    open var width: Float? = null,
    open var height: Float? = null,
    open var visibility: Int? = null,

    /**** View ****/
    @DrawableRes open var foregroundRes: Int? = null,
    @DrawableRes open var backgroundRes: Int? = null,

    /**** TextView ****/
    open var text: CharSequence? = null,
    open var textSize: Float? = null,
    @IntRange(from = 1, to = 1000) open var textFontWeight: Int = 400,
    @ColorInt open var textColor: Int? = null,

    /**** EditText ****/
    // Hint
    open var hint: CharSequence? = null,
    @ColorInt open var hintTextColor: Int? = null,

    /**** LinearLayout ****/
    // Padding(內)
    open var paddingStart: Float? = null,
    open var paddingTop: Float? = null,
    open var paddingEnd: Float? = null,
    open var paddingBottom: Float? = null,
    // Margin(外)
    open var marginStart: Float? = null,
    open var marginTop: Float? = null,
    open var marginEnd: Float? = null,
    open var marginBottom: Float? = null,

    // Listener
    open var onClickedListener: ((BaseDialog, View) -> Unit)? = null,
    open var block: ((BaseDialog, View) -> Unit)? = null,
) {
    /**
     * Stores the listener by replacing any earlier one. It is kept apart from block, so setting
     * one leaves the other as it was.
     */
    fun withOnClickedListener(listener: (dialog: BaseDialog, view: View) -> Unit): DialogViewModel {
        onClickedListener = listener
        return this
    }

    /**
     * The block has the same (BaseDialog, View) shape as the click listener but is held in its own
     * property.
     */
    fun withBlock(block: (BaseDialog, View) -> Unit): DialogViewModel {
        this.block = block
        return this
    }

    /**** View ****/
    fun withVisibility(visibility: Int): DialogViewModel {
        this.visibility = visibility
        return this
    }

    fun withWidth(width: Float): DialogViewModel {
        this.width = width
        return this
    }

    fun withHeight(height: Float): DialogViewModel {
        this.height = height
        return this
    }

    fun withBackgroundRes(@DrawableRes backgroundRes: Int): DialogViewModel {
        this.backgroundRes = backgroundRes
        return this
    }

    fun withForegroundRes(@DrawableRes foregroundRes: Int): DialogViewModel {
        this.foregroundRes = foregroundRes
        return this
    }

    /**** TextView ****/
    fun withText(text: CharSequence): DialogViewModel {
        this.text = text
        return this
    }

    fun withTextColor(@ColorInt textColor: Int): DialogViewModel {
        this.textColor = textColor
        return this
    }

    fun withTextSize(textSize: Float): DialogViewModel {
        this.textSize = textSize
        return this
    }

    /**
     * The 1 to 1000 range is a lint annotation and is not checked when the code runs, so
     * out-of-range values are stored unchanged.
     */
    fun withTextFontWeight(@IntRange(from = 1, to = 1000) textFontWeight: Int): DialogViewModel {
        this.textFontWeight = textFontWeight
        return this
    }

    /**** EditText ****/
    // Hint
    fun withHint(hint: CharSequence): DialogViewModel {
        this.hint = hint
        return this
    }

    fun withHintTextColor(@ColorInt hintTextColor: Int): DialogViewModel {
        this.hintTextColor = hintTextColor
        return this
    }

    /**** LinearLayout ****/
    // Padding(內)
    fun withPaddingStart(paddingStart: Float): DialogViewModel {
        this.paddingStart = paddingStart
        return this
    }

    fun withPaddingTop(paddingTop: Float): DialogViewModel {
        this.paddingTop = paddingTop
        return this
    }

    fun withPaddingEnd(paddingEnd: Float): DialogViewModel {
        this.paddingEnd = paddingEnd
        return this
    }

    fun withPaddingBottom(paddingBottom: Float): DialogViewModel {
        this.paddingBottom = paddingBottom
        return this
    }

    // Margin(外)
    fun withMarginStart(marginStart: Float): DialogViewModel {
        this.marginStart = marginStart
        return this
    }

    fun withMarginTop(marginTop: Float): DialogViewModel {
        this.marginTop = marginTop
        return this
    }

    fun withMarginEnd(marginEnd: Float): DialogViewModel {
        this.marginEnd = marginEnd
        return this
    }

    fun withMarginBottom(marginBottom: Float): DialogViewModel {
        this.marginBottom = marginBottom
        return this
    }

    // Operate
    fun addToBuilder(): DialogBuilder {
        builder.views += this
        return builder
    }
}
