/*
 * Shows one of two drawables depending on the selected state, optionally clipped to rounded
 * corners. Sources come from the normalSrc and selectedSrc attributes, the setSrc and
 * setSelectedSrc methods, or the standard image setters. updateImage picks the drawable for the
 * current state, wraps it in a RoundedDrawable when any radius is non-zero, caches that wrapper
 * per state and passes it to the base ImageView. The updating flag and the RoundedDrawable type
 * check stop updateImage's own output from being taken as a new source.
 */
package com.wellelin.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.wellelin.common.R

/**
 * 选中选中切换图片的ImageView
 */
class SelectImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var normalDrawable: Drawable? = null
    private var selectedDrawable: Drawable? = null

    /**
     * Cached rounded wrappers of the two sources; null means updateImage must rebuild them.
     */
    private var normalRoundedDrawable: Drawable? = null
    private var selectedRoundedDrawable: Drawable? = null

    /**
     * A uniform radius above 0 overrides the four corner values when drawing, and each radius
     * setter zeroes the other set.
     */
    private var radius: Float = 0f
    private var radiusTopLeft: Float = 0f
    private var radiusTopRight: Float = 0f
    private var radiusBottomLeft: Float = 0f
    private var radiusBottomRight: Float = 0f

    /**
     * Re-entry guard: while it is true, updateImage returns at once and setImageDrawable passes
     * straight to the base class.
     */
    private var updating = false
    /**
     * False until onFinishInflate; before that, images set through the base class become the
     * normal source.
     */
    private var inflated = false

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectImageView)
            normalDrawable = loadDrawable(typedArray, R.styleable.SelectImageView_normalSrc)
            selectedDrawable = loadDrawable(typedArray, R.styleable.SelectImageView_selectedSrc)

            if (typedArray.hasValue(R.styleable.SelectImageView_isSelected)) {
                val value =
                    typedArray.getBoolean(R.styleable.SelectImageView_isSelected, false)
                // Uses the base setter so updateImage does not run from the constructor.
                super.setSelected(value)
            }
            // A uniform radius wins; the per-corner attributes are read only when it is absent.
            if (typedArray.hasValue(R.styleable.SelectImageView_radius)) {
                radius = typedArray.getDimension(R.styleable.SelectImageView_radius, 0f)
            } else {
                radiusTopLeft =
                    typedArray.getDimension(R.styleable.SelectImageView_radiusTopLeft, 0f)
                radiusTopRight =
                    typedArray.getDimension(R.styleable.SelectImageView_radiusTopRight, 0f)
                radiusBottomLeft =
                    typedArray.getDimension(R.styleable.SelectImageView_radiusBottomLeft, 0f)
                radiusBottomRight =
                    typedArray.getDimension(R.styleable.SelectImageView_radiusBottomRight, 0f)
            }
            typedArray.recycle()
        }
    }

    private fun roundDrawable(drawable: Drawable): Drawable {
        // Any non-zero value, even a negative one, counts as a radius; with none, the drawable is
        // returned unwrapped.
        val hasRadius = radius != 0f ||
                radiusTopLeft != 0f || radiusTopRight != 0f ||
                radiusBottomLeft != 0f || radiusBottomRight != 0f

        return if (hasRadius) {
            RoundedDrawable(
                wrapped = drawable,
                radius = radius,
                topLeft = radiusTopLeft,
                topRight = radiusTopRight,
                bottomLeft = radiusBottomLeft,
                bottomRight = radiusBottomRight
            )
        } else {
            drawable
        }
    }

    private fun loadDrawable(typedArray: TypedArray, index: Int): Drawable? {
        if (!typedArray.hasValue(index)) return null

        return try {
            val id = typedArray.getResourceId(index, 0)
            if (id != 0) {
                // Drawable and mipmap references go through AppCompatResources so vector resources
                // load; a color resource becomes a ColorDrawable of its resolved color.
                when (context.resources.getResourceTypeName(id)) {
                    "drawable", "mipmap" -> AppCompatResources.getDrawable(context, id)
                    "color" -> ColorDrawable(ContextCompat.getColor(context, id))
                    else -> typedArray.getDrawable(index)
                }
            } else {
                // Id 0 means an inline value such as a hex color. It is tried as a drawable, then
                // as a color, and a color of 0 yields null.
                try {
                    typedArray.getDrawable(index)
                } catch (_: Exception) {
                    try {
                        val color = typedArray.getColor(index, 0)
                        if (color != 0) ColorDrawable(color) else null
                    } catch (_: Exception) {
                        null
                    }
                }
            }
        } catch (_: Exception) {
            // Any failure while resolving leaves that source unset instead of failing
            // construction.
            null
        }
    }

    private fun updateImage() {
        if (updating) return
        updating = true

        try {
            // The selected source is used only when the view is selected and that source exists; a
            // selected view without a selectedSrc shows the normal image. With both sources
            // absent, the image is cleared.
            val currentDrawable = if (isSelected && selectedDrawable != null) {
                selectedDrawable
            } else {
                normalDrawable
            } ?: run {
                super.setImageDrawable(null)
                return
            }

            val selectedDrawable = this.selectedDrawable

            // Reuses the cached wrapper for the chosen state, or builds and stores one; calling
            // super bypasses this class's setImageDrawable.
            val toDraw =
                if (isSelected && selectedDrawable != null) {
                    selectedRoundedDrawable ?: roundDrawable(selectedDrawable)
                        .also { selectedRoundedDrawable = it }
                } else {
                    normalRoundedDrawable ?: roundDrawable(currentDrawable)
                        .also { normalRoundedDrawable = it }
                }
            super.setImageDrawable(toDraw)
        } finally {
            updating = false
        }
    }

    /**
     * Corner order is clockwise from top-left; radius is reset to 0 so these per-corner values are
     * the ones drawn.
     */
    fun setRadii(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        radiusTopLeft = topLeft
        radiusTopRight = topRight
        radiusBottomRight = bottomRight
        radiusBottomLeft = bottomLeft
        radius = 0f
        normalRoundedDrawable = null
        selectedRoundedDrawable = null
        updateImage()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflated = true
        // Without a normalSrc attribute, the image set through the standard src path becomes the
        // normal source.
        if (normalDrawable == null) normalDrawable = drawable
        updateImage()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Both cached wrappers are dropped so they are rebuilt for the new size.
        normalRoundedDrawable = null
        selectedRoundedDrawable = null
        updateImage()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        if (updating) {
            super.setImageDrawable(drawable)
            return
        }

        // Wrappers produced by updateImage are shown as they are and never stored as sources.
        if (drawable is RoundedDrawable) {
            super.setImageDrawable(drawable)
            return
        }

        if (!inflated) {
            normalDrawable = drawable
            normalRoundedDrawable = null
            super.setImageDrawable(drawable)
            return
        }

        when {
            // After inflation the argument only fills an empty slot for the current state; if that
            // slot already holds a drawable, the argument is ignored and the current state is
            // redrawn.
            isSelected && selectedDrawable == null -> {
                selectedDrawable = drawable
                selectedRoundedDrawable = null
            }

            !isSelected && normalDrawable == null -> {
                normalDrawable = drawable
                normalRoundedDrawable = null
            }
        }

        updateImage()
    }

    override fun setImageResource(resId: Int) {
        // Before inflation the base class loads the resource, and the result is kept as the normal
        // source.
        if (!inflated) {
            super.setImageResource(resId)
            normalDrawable = drawable
            normalRoundedDrawable = null
            return
        }

        when {
            isSelected && selectedDrawable == null -> {
                setSelectedSrcResource(resId)
            }

            !isSelected && normalDrawable == null -> {
                setSrcResource(resId)
            }

            else -> updateImage()
        }
    }

    fun setRadius(radiusPx: Float) {
        radius = radiusPx
        radiusTopLeft = 0f
        radiusTopRight = 0f
        radiusBottomLeft = 0f
        radiusBottomRight = 0f
        normalRoundedDrawable = null
        selectedRoundedDrawable = null
        updateImage()
    }

    override fun setSelected(selected: Boolean) {
        if (isSelected != selected) {
            super.setSelected(selected)
            updateImage()
        }
    }

    fun setSelectedSrcDrawable(drawable: Drawable?) {
        selectedDrawable = drawable
        selectedRoundedDrawable = null
        updateImage()
    }

    fun setSelectedSrcResource(@DrawableRes resId: Int) {
        selectedDrawable = if (resId != 0) AppCompatResources.getDrawable(context, resId) else null
        selectedRoundedDrawable = null
        updateImage()
    }

    fun setSrcDrawable(drawable: Drawable?) {
        normalDrawable = drawable
        normalRoundedDrawable = null
        updateImage()
    }

    fun setSrcResource(@DrawableRes resId: Int) {
        normalDrawable = if (resId != 0) AppCompatResources.getDrawable(context, resId) else null
        normalRoundedDrawable = null
        updateImage()
    }

    /**
     * Draws the wrapped drawable clipped to a rounded rectangle of its own bounds. Alpha, color
     * filter, opacity and intrinsic size are delegated, so the view measures it like the wrapped
     * drawable.
     */
    private class RoundedDrawable(
        private val wrapped: Drawable,
        private val radius: Float,
        private val topLeft: Float,
        private val topRight: Float,
        private val bottomLeft: Float,
        private val bottomRight: Float
    ) : Drawable() {

        private val path = Path()
        private val rect = RectF()

        override fun draw(canvas: Canvas) {
            val bounds = bounds
            rect.set(bounds)
            path.reset()

            if (radius > 0f) {
                path.addRoundRect(rect, radius, radius, Path.Direction.CW)
            } else {
                // Path takes an x,y radius pair per corner in the order top-left, top-right,
                // bottom-right, bottom-left.
                val radii = floatArrayOf(
                    topLeft, topLeft,
                    topRight, topRight,
                    bottomRight, bottomRight,
                    bottomLeft, bottomLeft
                )
                path.addRoundRect(rect, radii, Path.Direction.CW)
            }

            // save and restore keep the clip from affecting later drawing on the same canvas.
            canvas.save()
            canvas.clipPath(path)
            // The wrapped drawable takes these bounds before each draw, so it fills the clipped
            // area.
            wrapped.bounds = bounds
            wrapped.draw(canvas)
            canvas.restore()
        }

        override fun setAlpha(alpha: Int) {
            wrapped.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            wrapped.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int {
            return wrapped.opacity
        }

        override fun getIntrinsicWidth(): Int {
            return wrapped.intrinsicWidth
        }

        override fun getIntrinsicHeight(): Int {
            return wrapped.intrinsicHeight
        }
    }
}
