package com.wellelin.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.wellelin.common.R

/**
 * Each state field left null keeps whatever the other state applied, so switching state changes
 * only the attributes that were set for the new state.
 */
class SelectTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    // Normal state attribute fields
    private var normalText: String? = null
    private var normalTextColor: Int? = null
    private var normalTextSize: Float? = null
    private var normalBackground: Drawable? = null
    private var normalBackgroundAlpha: Float? = null

    // Selected state attribute fields
    private var selectedText: String? = null
    private var selectedTextColor: Int? = null
    private var selectedTextSize: Float? = null
    private var selectedBackground: Drawable? = null
    private var selectedBackgroundAlpha: Float? = null

    /**
     * The isSelected attribute is read before the other attributes, so the setSelected call it
     * triggers runs updateState while those fields are still null. This second call applies the
     * fully parsed values.
     */
    init {
        // Parse the attributes from layout file if available
        attrs?.let { applyAttributes(it) }
        // Apply the initial state (normal or selected) according to current selection
        updateState()
    }

    private fun applyNormalBackground() {
        normalBackground?.let { bg ->
            // Apply alpha override if set; alpha float maps to 0-255
            bg.alpha = normalBackgroundAlpha?.let { (it * 255).toInt().coerceIn(0, 255) } ?: 255
            background = bg
        }
    }

    private fun applySelectedBackground() {
        selectedBackground?.let { bg ->
            bg.alpha =
                selectedBackgroundAlpha?.let { (it * 255).toInt().coerceIn(0, 255) } ?: 255
            background = bg
        }
    }

    private fun applyAttributes(attrs: AttributeSet) {
        // Retrieve styled attributes from XML
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.SelectTextView, 0, 0
        )
        // Initial selection state
        if (typedArray.hasValue(R.styleable.SelectTextView_isSelected)) {
            // This goes through the overridden setSelected, which calls updateState.
            isSelected =
                typedArray.getBoolean(R.styleable.SelectTextView_isSelected, false)
        }
        // Text that shows when the view is in normal state
        if (typedArray.hasValue(R.styleable.SelectTextView_normalText)) {
            normalText =
                typedArray.getString(R.styleable.SelectTextView_normalText)
        }
        // Normal state text color
        if (typedArray.hasValue(R.styleable.SelectTextView_normalTextColor)) {
            normalTextColor = typedArray.getColor(
                R.styleable.SelectTextView_normalTextColor,
                currentTextColor
            )
        }
        // Normal state text size (in pixels)
        if (typedArray.hasValue(R.styleable.SelectTextView_normalTextSize)) {
            // getDimension already returns pixels, so the value is later applied with
            // COMPLEX_UNIT_PX and not scaled again. For example, 14sp at a scale of 3 is stored as
            // 42f.
            normalTextSize = typedArray.getDimension(
                R.styleable.SelectTextView_normalTextSize,
                textSize
            )
        }
        // Normal state background drawable
        if (typedArray.hasValue(R.styleable.SelectTextView_normalBackground)) {
            typedArray.getDrawable(R.styleable.SelectTextView_normalBackground)
                ?.let {
                    // Mutate so that alpha changes do not affect other instances
                    normalBackground = it.mutate()
                }
        }
        // Normal state background alpha (0.0f to 1.0f)
        if (typedArray.hasValue(R.styleable.SelectTextView_normalBackgroundAlpha)) {
            normalBackgroundAlpha = typedArray.getFloat(
                R.styleable.SelectTextView_normalBackgroundAlpha, 1f
            ).coerceIn(0f, 1f)
        }
        // Text that shows when the view is in selected state
        if (typedArray.hasValue(R.styleable.SelectTextView_selectedText)) {
            selectedText =
                typedArray.getString(R.styleable.SelectTextView_selectedText)
        }
        // Selected state text color
        if (typedArray.hasValue(R.styleable.SelectTextView_selectedTextColor)) {
            selectedTextColor = typedArray.getColor(
                R.styleable.SelectTextView_selectedTextColor,
                currentTextColor
            )
        }
        // Selected state text size (in pixels)
        if (typedArray.hasValue(R.styleable.SelectTextView_selectedTextSize)) {
            selectedTextSize = typedArray.getDimension(
                R.styleable.SelectTextView_selectedTextSize,
                textSize
            )
        }
        // Selected state background drawable
        if (typedArray.hasValue(R.styleable.SelectTextView_selectedBackground)) {
            typedArray.getDrawable(R.styleable.SelectTextView_selectedBackground)
                ?.let {
                    // Mutate so that alpha changes do not affect other instances
                    selectedBackground = it.mutate()
                }
        }
        // Selected state background alpha (0.0f to 1.0f)
        if (typedArray.hasValue(R.styleable.SelectTextView_selectedBackgroundAlpha)) {
            selectedBackgroundAlpha = typedArray.getFloat(
                R.styleable.SelectTextView_selectedBackgroundAlpha, 1f
            ).coerceIn(0f, 1f)
        }

        // Always recycle the TypedArray to free resources
        typedArray.recycle()
    }

    /**
     * Updates the view's text, appearance, and background based on the current selection state.
     */
    private fun updateState() {
        // The background alpha is reapplied on every switch, so the alpha set for this state wins
        // over any value set on the drawable elsewhere.
        if (isSelected) {
            // Apply selected state settings
            selectedText?.let { text = it }
            selectedTextColor?.let { setTextColor(it) }
            selectedTextSize?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
            selectedBackground?.let { bg ->
                bg.alpha =
                    selectedBackgroundAlpha?.let { (it * 255).toInt().coerceIn(0, 255) } ?: 255
                background = bg
            }
        } else {
            // Apply normal (unselected) state settings
            normalText?.let { text = it }
            normalTextColor?.let { setTextColor(it) }
            normalTextSize?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
            normalBackground?.let { bg ->
                bg.alpha = normalBackgroundAlpha?.let { (it * 255).toInt().coerceIn(0, 255) } ?: 255
                background = bg
            }
        }
    }

    // Public methods to update state attributes at runtime

    /** Set the text displayed in the normal (unselected) state. */
    fun setNormalText(text: String?) {
        normalText = text
        // Passing null empties the visible text now. On later state changes, a null normalText
        // leaves the current text untouched.
        if (!isSelected) {         // if currently in normal state, update immediately
            this.setText(text)
        }
    }

    /** Set the text color for the normal (unselected) state. */
    fun setNormalTextColor(color: Int) {
        normalTextColor = color
        if (!isSelected) {
            setTextColor(color)
        }
    }

    /** Set the text size (in pixels) for the normal (unselected) state. */
    fun setNormalTextSize(size: Float) {
        normalTextSize = size
        if (!isSelected) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }

    /** Set the background drawable for the normal (unselected) state. */
    fun setNormalBackground(bg: Drawable?) {
        // Passing null only clears the field. The background already shown stays until another
        // background is applied.
        normalBackground = bg?.mutate()       // mutate to isolate this background instance
        if (!isSelected) {
            applyNormalBackground()
        }
    }

    /** Set the alpha (0.0f to 1.0f) for the normal (unselected) state background. */
    fun setNormalBackgroundAlpha(alpha: Float) {
        // Out-of-range values are clamped, so 1.5f is stored as 1f.
        normalBackgroundAlpha = alpha.coerceIn(0f, 1f)
        if (!isSelected) {
            applyNormalBackground()
        }
    }

    /** Set the text displayed in the selected state. */
    fun setSelectedText(text: String?) {
        selectedText = text
        if (isSelected) {
            // Like setNormalText, null empties the visible text only while the view is selected.
            setText(text)
        }
    }

    /** Set the text color for the selected state. */
    fun setSelectedTextColor(color: Int) {
        selectedTextColor = color
        if (isSelected) {
            setTextColor(color)
        }
    }

    /** Set the text size (in pixels) for the selected state. */
    fun setSelectedTextSize(size: Float) {
        selectedTextSize = size
        if (isSelected) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }

    /** Set the background drawable for the selected state. */
    fun setSelectedBackground(bg: Drawable?) {
        selectedBackground = bg?.mutate()
        if (isSelected) {
            applySelectedBackground()
        }
    }

    /** Set the alpha (0.0f to 1.0f) for the selected state background. */
    fun setSelectedBackgroundAlpha(alpha: Float) {
        selectedBackgroundAlpha = alpha.coerceIn(0f, 1f)
        if (isSelected) {
            applySelectedBackground()
        }
    }

    /** Selection setter: updates the view to reflect the new state. */
    override fun setSelected(selected: Boolean) {
        // An unchanged state returns early, so listeners calling setSelected repeatedly do not
        // reapply text, size and background.
        if (isSelected == selected) return // no change in state
        super.setSelected(selected)
        updateState() // reapply state-based settings
    }
}
