/*
 * Extends an AppCompat text view with two sets of looks, normal and selected, and switches between
 * them whenever the selected state changes. Each set can hold a background with its own alpha, a
 * text, a text size, a text color and four compound icons; init reads them from XML and the public
 * setters change them later. Most setters store a value and then call an apply method, which picks
 * the set for the current isSelected and pushes it into the TextView, through super calls wherever
 * this class overrides the setter. Icons are stored through copyDrawable and reach the TextView
 * only as fresh scaled copies, and onMeasure shifts the left and right ones toward centered text.
 * Backgrounds are wrapped with corner radii, either one shared radius or four per-corner radii,
 * never both.
 */
package com.wellelin.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Size
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import com.wellelin.common.R
import com.wellelin.views.utils.DrawableUtils
import kotlin.math.min

/**
 * JvmOverloads generates the one-, two- and three-argument constructors; without a style argument
 * the platform text view style is used.
 */
class CompoundIconTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Icons shown instead of the normal ones while selected; a null entry makes pickIcon fall back
     * to the normal icon of that slot.
     */
    private var selectedTopIcon: Drawable? = null
    private var selectedEndIcon: Drawable? = null
    private var selectedBottomIcon: Drawable? = null

    /**
     * Horizontal shift last given to the left and right icons by onMeasure; it is compared there
     * so an unchanged layout does not set bounds again.
     */
    private var iconOffset = 0
    private var iconWidth = 0
    private var iconHeight = 0
    /**
     * Resource ids last loaded by the background-resource setters; zero means the current
     * background did not come from such a call, so the next call with any nonzero id loads it.
     */
    private var normalBackgroundResId = 0
    private var selectedBackgroundResId = 0

    private var normalBackground: Drawable? = null
    private var selectedBackground: Drawable? = null
    /**
     * Alpha from 0 to 1 for each state; null means fully opaque, which applyBackground turns into
     * 255.
     */
    private var normalBackgroundAlpha: Float? = null
    private var selectedBackgroundAlpha: Float? = null
    /**
     * A null normal color leaves whatever color the TextView already has, and a null selected
     * color falls back to the normal one.
     */
    private var normalTextColor: Int? = null
    private var selectedTextColor: Int? = null

    /**
     * Texts for each state; null leaves the current text in place when the state switches.
     */
    private var normalText: String? = null
    private var selectedText: String? = null

    /**
     * Sizes in pixels for each state; null leaves the current size.
     */
    private var normalTextSize: Float? = null
    private var selectedTextSize: Float? = null

    /**
     * Either radius is set and the four corners are 0, or radius is 0 and the corners hold the
     * values; each radius setter below clears the other kind.
     */
    private var radius = 0f
    private var radiusTopLeft = 0f
    private var radiusTopRight = 0f
    private var radiusBottomLeft = 0f
    private var radiusBottomRight = 0f

    /**
     * Decides whether icons go to the TextView as start/top/end/bottom or as
     * left/top/right/bottom; the start and end slots below mean left and right in the second case.
     */
    private var useRelativeDrawables = false

    /**
     * Normal icons, stored through copyDrawable; the TextView receives only scaled copies of them.
     */
    private var startIcon: Drawable? = null
    private var topIcon: Drawable? = null
    private var endIcon: Drawable? = null
    private var bottomIcon: Drawable? = null
    private var selectedStartIcon: Drawable? = null

    /**
     * readAttributes runs first because every apply call depends on it, and it sets
     * useRelativeDrawables, which captureCompoundDrawables needs. Capture must precede
     * applyCompoundDrawables, which would otherwise replace the drawables the superclass loaded
     * from XML with the still-empty stored icons.
     */
    init {
        if (attrs != null) {
            readAttributes(attrs)
        }
        applyBackground()
        applyTextColor()
        applyText()
        captureCompoundDrawables()
        applyCompoundDrawables()
    }

    /**
     * Each call builds new scaled copies, so bounds changed later by onMeasure touch only what is
     * displayed. The super setters are needed because the overrides here would store the scaled
     * copies as the new normal icons and call this method again.
     */
    private fun applyCompoundDrawables() {
        val startDrawable = scaleIcon(pickIcon(normal = startIcon, selected = selectedStartIcon))
        val topDrawable = scaleIcon(pickIcon(normal = topIcon, selected = selectedTopIcon))
        val endDrawable = scaleIcon(pickIcon(normal = endIcon, selected = selectedEndIcon))
        val bottomDrawable = scaleIcon(pickIcon(normal = bottomIcon, selected = selectedBottomIcon))
        // The new drawables start unshifted, so the next measure must position them again.
        iconOffset = 0
        if (useRelativeDrawables) {
            super.setCompoundDrawablesRelative(startDrawable, topDrawable, endDrawable, bottomDrawable)
        } else {
            super.setCompoundDrawables(startDrawable, topDrawable, endDrawable, bottomDrawable)
        }
    }

    /**
     * Indices 0 and 2 are the entries the TextView reports for left and right, which onMeasure
     * shifts.
     */
    private fun getLeftIcon(): Drawable? = compoundDrawables[0]
    private fun getRightIcon(): Drawable? = compoundDrawables[2]

    /**
     * Returns an independent mutable copy when the drawable has a constant state; otherwise it
     * mutates and returns the source itself, so the caller's instance is shared. Null gives null.
     */
    private fun copyDrawable(source: Drawable?): Drawable? {
        if (source == null) {
            return null
        }
        val copy = source.constantState?.newDrawable(resources)?.mutate()
        return copy ?: source.mutate()
    }

    /**
     * The selected icon wins only while selected and only when one is set, e.g. selected with
     * selectedTopIcon null still shows topIcon.
     */
    private fun pickIcon(normal: Drawable?, selected: Drawable?): Drawable? {
        return if (isSelected && selected != null) {
            selected
        } else {
            normal
        }
    }

    private fun readAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CompoundIconTextView, 0, 0)
        // Calls super so the setSelected override does not run before the remaining attributes
        // have been read. init applies all of them afterwards.
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_isSelected)) {
            super.setSelected(typedArray.getBoolean(R.styleable.CompoundIconTextView_isSelected, false))
        }

        // A nonzero iconSize sets both dimensions, e.g. 24px gives 24 by 24, and iconWidth and
        // iconHeight are then ignored; otherwise each is read on its own and defaults to 0.
        val commonIconSize = typedArray.getDimensionPixelSize(R.styleable.CompoundIconTextView_iconSize, 0)
        if (commonIconSize == 0) {
            iconWidth = typedArray.getDimensionPixelSize(R.styleable.CompoundIconTextView_iconWidth, 0)
            iconHeight = typedArray.getDimensionPixelSize(R.styleable.CompoundIconTextView_iconHeight, 0)
        } else {
            iconWidth = commonIconSize
            iconHeight = commonIconSize
        }
        // Any start or end attribute, normal or selected, switches to relative mode; top and
        // bottom attributes alone leave the view in absolute mode.
        useRelativeDrawables =
                typedArray.hasValue(R.styleable.CompoundIconTextView_android_drawableStart) ||
                typedArray.hasValue(R.styleable.CompoundIconTextView_drawableStartCompat) ||
                typedArray.hasValue(R.styleable.CompoundIconTextView_android_drawableEnd) ||
                typedArray.hasValue(R.styleable.CompoundIconTextView_drawableEndCompat) ||
                typedArray.hasValue(R.styleable.CompoundIconTextView_selectedDrawableStart) ||
                typedArray.hasValue(R.styleable.CompoundIconTextView_selectedDrawableStartCompat) ||
                typedArray.hasValue(R.styleable.CompoundIconTextView_selectedDrawableEnd) ||
                typedArray.hasValue(R.styleable.CompoundIconTextView_selectedDrawableEndCompat)

        // When both are given, the compat attribute takes precedence over the plain one; the same
        // holds for end below.
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_selectedDrawableStartCompat)) {
            selectedStartIcon = typedArray.getDrawable(R.styleable.CompoundIconTextView_selectedDrawableStartCompat)?.mutate()
        } else if (typedArray.hasValue(R.styleable.CompoundIconTextView_selectedDrawableStart)) {
            selectedStartIcon = typedArray.getDrawable(R.styleable.CompoundIconTextView_selectedDrawableStart)?.mutate()
        }
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_selectedDrawableEndCompat)) {
            selectedEndIcon = typedArray.getDrawable(R.styleable.CompoundIconTextView_selectedDrawableEndCompat)?.mutate()
        } else if (typedArray.hasValue(R.styleable.CompoundIconTextView_selectedDrawableEnd)) {
            selectedEndIcon = typedArray.getDrawable(R.styleable.CompoundIconTextView_selectedDrawableEnd)?.mutate()
        }
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_selectedDrawableTop)) {
            selectedTopIcon = typedArray.getDrawable(R.styleable.CompoundIconTextView_selectedDrawableTop)?.mutate()
        }
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_selectedDrawableBottom)) {
            selectedBottomIcon = typedArray.getDrawable(R.styleable.CompoundIconTextView_selectedDrawableBottom)?.mutate()
        }
        // normalBackground is read after android:background, so it overrides it when both are
        // present.
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_android_background)) {
            normalBackground = typedArray.getDrawable(R.styleable.CompoundIconTextView_android_background)?.mutate()
        }
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_normalBackground)) {
            normalBackground = typedArray.getDrawable(R.styleable.CompoundIconTextView_normalBackground)?.mutate()
        }
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_selectedBackground)) {
            selectedBackground = typedArray.getDrawable(R.styleable.CompoundIconTextView_selectedBackground)?.mutate()
        }
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_normalBackgroundAlpha)) {
            // Out-of-range values are clamped, e.g. 1.5 becomes 1.0 and -0.2 becomes 0.0.
            normalBackgroundAlpha = typedArray.getFloat(R.styleable.CompoundIconTextView_normalBackgroundAlpha, 1.0f).coerceIn(0.0f, 1.0f)
        }
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_selectedBackgroundAlpha)) {
            selectedBackgroundAlpha = typedArray.getFloat(R.styleable.CompoundIconTextView_selectedBackgroundAlpha, 1.0f).coerceIn(0.0f, 1.0f)
        }
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_android_textColor)) {
            normalTextColor = typedArray.getColor(R.styleable.CompoundIconTextView_android_textColor, 0)
        }
        // normalTextColor likewise overrides android:textColor; the fallback argument is never
        // used because hasValue is already true.
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_normalTextColor)) {
            normalTextColor = typedArray.getColor(R.styleable.CompoundIconTextView_normalTextColor, normalTextColor ?: currentTextColor)
        }
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_selectedTextColor)) {
            selectedTextColor = typedArray.getColor(R.styleable.CompoundIconTextView_selectedTextColor, 0)
        }
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_normalText)) {
            normalText = typedArray.getString(R.styleable.CompoundIconTextView_normalText)
        }
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_selectedText)) {
            selectedText = typedArray.getString(R.styleable.CompoundIconTextView_selectedText)
        }
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_normalTextSize)) {
            // getDimension returns pixels, matching the COMPLEX_UNIT_PX that applyText uses.
            normalTextSize = typedArray.getDimension(R.styleable.CompoundIconTextView_normalTextSize, textSize)
        }
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_selectedTextSize)) {
            selectedTextSize = typedArray.getDimension(R.styleable.CompoundIconTextView_selectedTextSize, textSize)
        }

        // When radius is given the per-corner attributes are not read and stay 0.
        if (typedArray.hasValue(R.styleable.CompoundIconTextView_radius)) {
            radius = typedArray.getDimension(R.styleable.CompoundIconTextView_radius, 0.0f)
        } else {
            radiusTopLeft = typedArray.getDimension(R.styleable.CompoundIconTextView_radiusTopLeft, 0.0f)
            radiusTopRight = typedArray.getDimension(R.styleable.CompoundIconTextView_radiusTopRight, 0.0f)
            radiusBottomLeft = typedArray.getDimension(R.styleable.CompoundIconTextView_radiusBottomLeft, 0.0f)
            radiusBottomRight = typedArray.getDimension(R.styleable.CompoundIconTextView_radiusBottomRight, 0.0f)
        }
        // After recycle no getter may be called on the array, so every attribute must be read
        // above this line.
        typedArray.recycle()
    }

    /**
     * Null gives null. The copy is wrapped and resized to iconWidth by iconHeight through
     * DrawableUtils, so a change of icon size only shows after this runs again.
     */
    private fun scaleIcon(source: Drawable?): Drawable? {
        if (source == null) {
            return null
        }
        val target = copyDrawable(source) ?: return null
        return DrawableUtils.resizeDrawable(DrawableUtils.wrapDrawable(target), iconWidth, iconHeight)
    }

    /**
     * Reads back the drawables the superclass already holds, in the layout that matches
     * useRelativeDrawables, and keeps copies of them as the normal icons.
     */
    private fun captureCompoundDrawables() {
        val drawables = if (useRelativeDrawables) {
            compoundDrawablesRelative
        } else {
            compoundDrawables
        }
        startIcon = copyDrawable(drawables[0])
        topIcon = copyDrawable(drawables[1])
        endIcon = copyDrawable(drawables[2])
        bottomIcon = copyDrawable(drawables[3])
    }

    /**
     * The selected background is used only while selected and set, else the normal one. The alpha
     * follows the state alone, so a selected view that falls back to the normal background still
     * uses selectedBackgroundAlpha.
     */
    private fun applyBackground() {
        val background = if (isSelected && selectedBackground != null) {
            selectedBackground
        } else {
            normalBackground
        }
        val backgroundAlpha = if (isSelected) {
            selectedBackgroundAlpha
        } else {
            normalBackgroundAlpha
        }
        if (background != null) {
            // Converts alpha to 0..255 by truncation, e.g. 0.5 gives 127, and null gives 255.
            val alphaValue = backgroundAlpha?.let { (it * 255).toInt().coerceIn(0, 255) } ?: 255
            // The wrapper receives the shared radius, then the corners clockwise from top left;
            // its result is nullable, hence the ?. below.
            val wrapped = RoundedDrawableWrapper.wrap(
                background.mutate(), radius,
                radiusTopLeft, radiusTopRight,
                radiusBottomRight, radiusBottomLeft
            )
            wrapped?.alpha = alphaValue
            // super.setBackground bypasses the override, which would record the wrapper as the new
            // normal background.
            super.setBackground(wrapped)
            return
        }
        // Unselected with only a selected background configured: the view shows none.
        if (selectedBackground != null) return super.setBackground(null)
        // Neither background is stored, so whatever the view already shows is wrapped again with
        // the current radii and alpha; after an earlier call this may itself be a wrapper.
        val currentBackground = getBackground()
        if (currentBackground != null) {
            val alphaValue = backgroundAlpha?.let { (it * 255).toInt().coerceIn(0, 255) } ?: 255
            val wrapped = RoundedDrawableWrapper.wrap(
                currentBackground.mutate(), radius,
                radiusTopLeft, radiusTopRight,
                radiusBottomRight, radiusBottomLeft
            )
            wrapped?.alpha = alphaValue
            super.setBackground(wrapped)
        }
    }

    /**
     * Only non-null values are applied, so a state without its own text or size keeps what the
     * other state left on screen.
     */
    private fun applyText() {
        if (isSelected) {
            selectedText?.let { text = it }
            selectedTextSize?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
        } else {
            normalText?.let { text = it }
            normalTextSize?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
        }
    }

    private fun applyTextColor() {
        // While selected the selected color is preferred and the normal one is the fallback;
        // super.setTextColor avoids the override, which would save this color as the normal one.
        val color = if (isSelected) selectedTextColor ?: normalTextColor else normalTextColor
        color?.let { super.setTextColor(it) }
    }

    /**
     * Stores a copy as the normal icon of the start slot, which is the left side only in absolute
     * mode.
     */
    private fun setLeftIcon(drawable: Drawable?) {
        startIcon = copyDrawable(drawable)
        applyCompoundDrawables()
    }

    private fun setRightIcon(drawable: Drawable?) {
        endIcon = copyDrawable(drawable)
        applyCompoundDrawables()
    }

    /**
     * The icon getters return what the TextView currently displays, the scaled copies rather than
     * the stored icons, and changes to them last only until the next applyCompoundDrawables.
     */
    fun getBottomIcon(): Drawable? = compoundDrawablesRelative[3]

    fun getEndIcon(): Drawable? = compoundDrawablesRelative[2]

    fun getIconHeight(): Int = iconHeight

    /**
     * android.util.Size needs API 21.
     */
    @RequiresApi(api = 21)
    fun getIconSize(): Size {
        return Size(iconWidth, iconHeight)
    }

    fun getIconWidth(): Int = iconWidth

    fun getStartIcon(): Drawable? = compoundDrawablesRelative[0]

    fun getTopIcon(): Drawable? = compoundDrawablesRelative[1]

    /**
     * Switches to per-corner radii, clears the shared radius and wraps the background again.
     */
    fun setRadii(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        radiusTopLeft = topLeft
        radiusTopRight = topRight
        radiusBottomRight = bottomRight
        radiusBottomLeft = bottomLeft
        radius = 0f
        applyBackground()
    }

    /**
     * Converts dp to pixels with the display density, e.g. 8dp at density 2.0 gives 16px.
     */
    fun setRadiiDp(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        val density = context.resources.displayMetrics.density
        setRadii(
            topLeft = topLeft * density,
            topRight = topRight * density,
            bottomRight = bottomRight * density,
            bottomLeft = bottomLeft * density,
        )
    }

    /**
     * A negative side throws, e.g. "invalid width(-1) or height(24)."; equal dimensions return
     * without work. Otherwise the icons are rebuilt at the new size and layout is requested, since
     * icon size feeds into measuring and into the shift computed in onMeasure.
     */
    fun setIconDimensions(width: Int, height: Int) {
        if (width < 0 || height < 0) {
            val message = String.format("invalid width(%s) or height(%s).", width, height)
            throw IllegalArgumentException(message)
        } else if (this.iconWidth == width && this.iconHeight == height) {
            return
        }
        iconWidth = width
        iconHeight = height
        applyCompoundDrawables()
        requestLayout()
    }

    /**
     * Runs after the normal measure so measuredWidth and layout are ready; only exact
     * CENTER_HORIZONTAL gravity triggers the shift.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val horizontalGravity = gravity and Gravity.HORIZONTAL_GRAVITY_MASK
        if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
            // Shift the left and right icons so they sit next to the centered text.
            val rawText = text.toString()
            // The transformation method is applied so the width matches the characters actually
            // drawn, such as a password mask.
            val displayedText = transformationMethod?.let { it.getTransformation(rawText, this).toString() } ?: rawText
            // Capped at the layout width, so wrapped text counts as at most one line.
            val textWidth = min(paint.measureText(displayedText).toInt(), layout.width)
            val iconsWidth = DrawableUtils.getDrawableWidth(getLeftIcon()) + DrawableUtils.getDrawableWidth(getRightIcon())
            // Half the free width. E.g. measured 300, text 100, paddings 16 and 16, icons 24 and
            // 24, drawable padding 8: (300-100-32-48-8)/2 = 56. It turns negative when the content
            // is wider than the view.
            val offset = (measuredWidth - textWidth - paddingEnd - paddingStart - iconsWidth - compoundDrawablePadding) / 2
            if (this.iconOffset == offset) {
                return
            }
            this.iconOffset = offset
            val leftIcon: Drawable? = getLeftIcon()
            if (leftIcon != null) {
                // The left icon moves right by the offset, e.g. from 56 to 80 for a 24px icon.
                leftIcon.setBounds(offset, 0, DrawableUtils.getDrawableWidth(leftIcon) + offset, DrawableUtils.getDrawableHeight(leftIcon))
            }
            val rightIcon: Drawable? = getRightIcon()
            if (rightIcon != null) {
                val drawableWidth = DrawableUtils.getDrawableWidth(rightIcon)
                // The right icon moves left by the same amount, e.g. from -56 to -32, so both
                // close in on the text.
                rightIcon.setBounds(-offset, 0, drawableWidth - offset, DrawableUtils.getDrawableHeight(rightIcon))
            }
        }
    }

    /**
     * Stores the drawable as the normal background and clears the remembered id, so a later
     * setNormalBackgroundResource with the previous id loads it again.
     */
    override fun setBackground(background: Drawable?) {
        normalBackground = background?.mutate()
        applyBackground()
        normalBackgroundResId = 0
    }

    fun setBottomIcon(drawable: Drawable?) {
        bottomIcon = copyDrawable(drawable)
        applyCompoundDrawables()
    }

    /**
     * Stores copies as the normal icons and switches to absolute mode; selected icons are kept and
     * now fill the left and right slots.
     */
    override fun setCompoundDrawables(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?,
    ) {
        useRelativeDrawables = false
        startIcon = copyDrawable(left)
        topIcon = copyDrawable(top)
        endIcon = copyDrawable(right)
        bottomIcon = copyDrawable(bottom)
        applyCompoundDrawables()
    }

    /**
     * Same as above but in relative mode, where the start and end slots follow the layout
     * direction.
     */
    override fun setCompoundDrawablesRelative(
        start: Drawable?,
        top: Drawable?,
        end: Drawable?,
        bottom: Drawable?,
    ) {
        useRelativeDrawables = true
        startIcon = copyDrawable(start)
        topIcon = copyDrawable(top)
        endIcon = copyDrawable(end)
        bottomIcon = copyDrawable(bottom)
        applyCompoundDrawables()
    }

    fun setEndIcon(drawable: Drawable?) {
        endIcon = copyDrawable(drawable)
        applyCompoundDrawables()
    }

    fun setIconSize(size: Int) {
        setIconDimensions(size, size)
    }

    fun setNormalBackground(background: Drawable?) {
        normalBackground = background?.mutate()
        applyBackground()
        normalBackgroundResId = 0
    }

    /**
     * Stored in every case, but applied at once only while unselected, since the selected state
     * shows selectedBackgroundAlpha.
     */
    fun setNormalBackgroundAlpha(alpha: Float) {
        normalBackgroundAlpha = alpha.coerceIn(0.0f, 1.0f)
        if (!isSelected) {
            applyBackground()
        }
    }

    /**
     * A plain color background, still wrapped with the radii and alpha by applyBackground.
     */
    fun setNormalBackgroundColor(@ColorInt color: Int) {
        normalBackground = ColorDrawable(color)
        applyBackground()
        normalBackgroundResId = 0
    }

    /**
     * A repeated id or zero returns without change, so zero cannot clear the background.
     */
    fun setNormalBackgroundResource(@DrawableRes resid: Int) {
        if (resid != normalBackgroundResId) {
            if (resid == 0) {
                return
            }
            normalBackground = AppCompatResources.getDrawable(context, resid)
            applyBackground()
            normalBackgroundResId = resid
        }
    }

    /**
     * Stored for the next switch to the unselected state and shown at once only while unselected.
     */
    fun setNormalText(text: String?) {
        normalText = text
        if (!isSelected) {
            setText(text)
        }
    }

    fun setNormalTextSize(size: Float) {
        normalTextSize = size
        if (!isSelected) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }


    /**
     * Switches to one shared radius and clears the four per-corner radii.
     */
    fun setRadius(radiusPx: Float) {
        radius = radiusPx
        radiusTopLeft = 0f
        radiusTopRight = 0f
        radiusBottomLeft = 0f
        radiusBottomRight = 0f
        applyBackground()
    }

    fun setRadiusBottomLeft(radiusPx: Float) {
        radiusBottomLeft = radiusPx
        radius = 0f
        applyBackground()
    }

    fun setRadiusBottomLeftDp(radiusDp: Float) {
        setRadiusBottomLeft(radiusDp * context.resources.displayMetrics.density)
    }

    fun setRadiusBottomRight(radiusPx: Float) {
        radiusBottomRight = radiusPx
        radius = 0f
        applyBackground()
    }

    fun setRadiusBottomRightDp(radiusDp: Float) {
        setRadiusBottomRight(radiusDp * context.resources.displayMetrics.density)
    }

    fun setRadiusDp(radiusDp: Float) {
        setRadius(radiusDp * context.resources.displayMetrics.density)
    }

    fun setRadiusTopLeft(radiusPx: Float) {
        radiusTopLeft = radiusPx
        radius = 0f
        applyBackground()
    }

    fun setRadiusTopLeftDp(radiusDp: Float) {
        setRadiusTopLeft(radiusDp * context.resources.displayMetrics.density)
    }

    fun setRadiusTopRight(radiusPx: Float) {
        radiusTopRight = radiusPx
        radius = 0f
        applyBackground()
    }

    fun setRadiusTopRightDp(radiusDp: Float) {
        setRadiusTopRight(radiusDp * context.resources.displayMetrics.density)
    }

    /**
     * Only a real change does work; super.setSelected comes first so each apply method reads the
     * new isSelected.
     */
    override fun setSelected(selected: Boolean) {
        if (isSelected != selected) {
            super.setSelected(selected)
            applyBackground()
            applyTextColor()
            applyText()
            applyCompoundDrawables()
        }
    }

    fun setSelectedBackground(background: Drawable?) {
        selectedBackground = background?.mutate()
        applyBackground()
        selectedBackgroundResId = 0
    }

    /**
     * Applied at once only while selected; otherwise it waits for the next switch.
     */
    fun setSelectedBackgroundAlpha(alpha: Float) {
        selectedBackgroundAlpha = alpha.coerceIn(0.0f, 1.0f)
        if (isSelected) {
            applyBackground()
        }
    }

    fun setSelectedBackgroundColor(@ColorInt color: Int) {
        selectedBackground = ColorDrawable(color)
        applyBackground()
        selectedBackgroundResId = 0
    }

    fun setSelectedBackgroundResource(@DrawableRes resid: Int) {
        if (resid != selectedBackgroundResId) {
            if (resid == 0) {
                return
            }
            selectedBackground = AppCompatResources.getDrawable(context, resid)
            applyBackground()
            selectedBackgroundResId = resid
        }
    }

    fun setSelectedBottomIcon(drawable: Drawable?) {
        selectedBottomIcon = copyDrawable(drawable)
        applyCompoundDrawables()
    }

    fun setSelectedEndIcon(drawable: Drawable?) {
        selectedEndIcon = copyDrawable(drawable)
        applyCompoundDrawables()
    }

    fun setSelectedStartIcon(drawable: Drawable?) {
        selectedStartIcon = copyDrawable(drawable)
        applyCompoundDrawables()
    }

    fun setSelectedText(text: String?) {
        selectedText = text
        if (isSelected) {
            setText(text)
        }
    }

    /**
     * While unselected applyTextColor reapplies the normal color, so the visible color does not
     * change.
     */
    fun setSelectedTextColor(color: Int) {
        selectedTextColor = color
        applyTextColor()
    }

    fun setSelectedTextSize(size: Float) {
        selectedTextSize = size
        if (isSelected) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }

    fun setSelectedTopIcon(drawable: Drawable?) {
        selectedTopIcon = copyDrawable(drawable)
        applyCompoundDrawables()
    }

    fun setStartIcon(drawable: Drawable?) {
        startIcon = copyDrawable(drawable)
        applyCompoundDrawables()
    }

    /**
     * Outside calls now set the normal color; while selected with a selected color set, the
     * visible color stays the selected one.
     */
    override fun setTextColor(color: Int) {
        normalTextColor = color
        applyTextColor()
    }

    fun setTopIcon(drawable: Drawable?) {
        topIcon = copyDrawable(drawable)
        applyCompoundDrawables()
    }

    @RequiresApi(api = 21)
    fun setIconSize(size: Size) {
        setIconDimensions(size.width, size.height)
    }

    /**
     * Null clears the icon; any other id is loaded through AppCompatResources and stored as a
     * copy. The other resource-id icon setters below follow the same pattern.
     */
    fun setBottomIcon(@DrawableRes res: Int?) {
        if (res == null) {
            bottomIcon = null
            applyCompoundDrawables()
            return
        }
        bottomIcon = copyDrawable(AppCompatResources.getDrawable(context, res))
        applyCompoundDrawables()
    }

    fun setEndIcon(@DrawableRes res: Int?) {
        if (res == null) {
            endIcon = null
            applyCompoundDrawables()
            return
        }
        endIcon = copyDrawable(AppCompatResources.getDrawable(context, res))
        applyCompoundDrawables()
    }

    fun setSelectedBottomIcon(@DrawableRes res: Int?) {
        if (res == null) {
            selectedBottomIcon = null
            applyCompoundDrawables()
            return
        }
        selectedBottomIcon = copyDrawable(AppCompatResources.getDrawable(context, res))
        applyCompoundDrawables()
    }

    fun setSelectedEndIcon(@DrawableRes res: Int?) {
        if (res == null) {
            selectedEndIcon = null
            applyCompoundDrawables()
            return
        }
        selectedEndIcon = copyDrawable(AppCompatResources.getDrawable(context, res))
        applyCompoundDrawables()
    }

    fun setSelectedStartIcon(@DrawableRes res: Int?) {
        if (res == null) {
            selectedStartIcon = null
            applyCompoundDrawables()
            return
        }
        selectedStartIcon = copyDrawable(AppCompatResources.getDrawable(context, res))
        applyCompoundDrawables()
    }

    fun setSelectedTopIcon(@DrawableRes res: Int?) {
        if (res == null) {
            selectedTopIcon = null
            applyCompoundDrawables()
            return
        }
        selectedTopIcon = copyDrawable(AppCompatResources.getDrawable(context, res))
        applyCompoundDrawables()
    }

    fun setStartIcon(@DrawableRes res: Int?) {
        if (res == null) {
            startIcon = null
            applyCompoundDrawables()
            return
        }
        startIcon = copyDrawable(AppCompatResources.getDrawable(context, res))
        applyCompoundDrawables()
    }

    fun setTopIcon(@DrawableRes res: Int?) {
        if (res == null) {
            topIcon = null
            applyCompoundDrawables()
            return
        }
        topIcon = copyDrawable(AppCompatResources.getDrawable(context, res))
        applyCompoundDrawables()
    }
}
