/*
 * Draws a horizontal row of filled dots across the view's width, centred vertically, in one of
 * three colours. Colours and sizes are read from styled attributes once during construction.
 * showNormal, showSuccess and showFailure recolour the single shared paint and request a redraw.
 */
package com.wellelin.seakit.diagnosis.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.wellelin.seakit.diagnosis.R

/**
 * linear diagnosis point view
 */
class PointDividerView : View {

    /**
     * Assigned in applyAttributes, which the constructor runs before any call can reach onDraw or
     * the show methods.
     */
    private lateinit var mPaint: Paint

    private var dividerColor: Int = 0
    private var successColor: Int = 0
    private var failureColor: Int = 0
    private var viewHeight: Float = 0f
    private var dividerWidth: Float = 0f
    private var dividerRadius: Float = 0f

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.PointDividerView, defStyle, 0)
        applyAttributes(attributes)
        // The attribute values are already copied into fields, so the array can be returned to the
        // pool.
        attributes.recycle()
    }

    private fun applyAttributes(attributes: TypedArray) {
        dividerColor = attributes.getColor(R.styleable.PointDividerView_dividerColor, Color.parseColor("#f7f7f7"))
        successColor = attributes.getColor(R.styleable.PointDividerView_dividerSuccessColor, Color.parseColor("#07c263"))
        failureColor = attributes.getColor(R.styleable.PointDividerView_dividerFailureColor, Color.parseColor("#ff2e2e"))
        // Defaults passed to getDimension are returned unscaled, so these are raw pixels.
        viewHeight = attributes.getDimension(R.styleable.PointDividerView_viewHeight, 10f)
        dividerWidth = attributes.getDimension(R.styleable.PointDividerView_dividerWidth, 6f)
        dividerRadius = attributes.getDimension(R.styleable.PointDividerView_dividerRadius, 1f)

        mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.color = dividerColor
    }

    fun showFailure() {
        mPaint.color = failureColor
        invalidate()
    }

    fun showNormal() {
        mPaint.color = dividerColor
        invalidate()
    }

    fun showSuccess() {
        mPaint.color = successColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height = measuredHeight / 2
        val width = measuredWidth
        // The first centre sits one radius in, so the first dot touches the left edge; radius 1,
        // spacing 6, width 20 gives centres 1, 7, 13, 19.
        var position = dividerRadius
        while (position < width) {
            canvas.drawCircle(position, height.toFloat(), dividerRadius, mPaint)
            // Spacing must be positive for this loop to end.
            position += dividerWidth
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width is the spec size even for wrap_content, and height ignores the parent's spec,
        // truncating the attribute value to whole pixels.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), viewHeight.toInt())
    }

}
