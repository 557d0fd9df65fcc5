/*
 * A ConstraintLayout that inflates a commit text view and a loading indicator. XML attributes set
 * the indicator's size, drawable, end margin and visibility, and the text's size, two colours,
 * content and weight. The text colour follows the selected state: the selected colour when
 * selected and the unselected one otherwise. setSelected and both colour setters keep it in step.
 * showLoading and hideLoading only toggle the indicator.
 */
package com.wellelin.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.CommitButtonBinding
import com.wellelin.base.ktx.setGone
import com.wellelin.base.ktx.setVisible
import com.wellelin.base.utils.dpToPx
import com.wellelin.common.R

class CommitButton @JvmOverloads constructor(
   context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
   /**
    * Both colours start as white, so without attributes or setters, selection changes nothing
    * visible.
    */
   private val defaultTextColor: Int = Color.WHITE
   private var selectedTextColor = defaultTextColor
   private var unselectedTextColor = defaultTextColor
   /**
    * Inflating with attachToRoot true adds the layout's views as children of this
    * ConstraintLayout.
    */
   private val binding =
      CommitButtonBinding.inflate(LayoutInflater.from(context), this, true)

   init {
      if (attrs != null) applyAttributes(attrs)
   }

   private fun applyAttributes(attrs: AttributeSet) {
      // In the layout editor preview, attributes are skipped and the inflated layout's own values
      // show.
      if (isInEditMode) return
      val ta = context.obtainStyledAttributes(attrs, R.styleable.CommitButton)
      binding.loading.also {
         val size = dpToPx(18f)
         // Width and height default to 18dp converted to pixels.
         val width = ta.getDimension(R.styleable.CommitButton_progress_width, size)
         val height = ta.getDimension(R.styleable.CommitButton_progress_height, size)
         ta.getDrawable(R.styleable.CommitButton_progress_drawable)?.let { d ->
            it.indeterminateDrawable = d
         }
         val marginEnd = ta.getDimension(R.styleable.CommitButton_progress_marginEnd, 0f)
         // The cast needs margin-capable layout params on the indicator. ConstraintLayout's params
         // qualify.
         val lp = it.layoutParams as ViewGroup.MarginLayoutParams
         lp.width = width.toInt()
         lp.height = height.toInt()
         lp.rightMargin = marginEnd.toInt()
         it.layoutParams = lp
         // 0 means visible and 1 means invisible. Every other value, including the default 8 (the
         // value of View.GONE), hides the indicator and removes its space.
         it.visibility = when (ta.getInt(R.styleable.CommitButton_progress_visibility, 8)) {
            0 -> VISIBLE
            1 -> INVISIBLE
            else -> GONE
         }
      }
      binding.btnCommit.also {
         // The fallback is 16dp already in pixels, and setTextSize uses COMPLEX_UNIT_PX, so the
         // size is scaled only once.
         val defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, it.context.resources.displayMetrics)
         val textSize = ta.getDimension(R.styleable.CommitButton_commit_textSize, defaultTextSize)
         selectedTextColor = ta.getColor(R.styleable.CommitButton_commit_textColor, defaultTextColor)
         unselectedTextColor = ta.getColor(R.styleable.CommitButton_commit_textColor_unSelected, defaultTextColor)
         val text = ta.getText(R.styleable.CommitButton_commit_text)
         val fontWeight = ta.getInt(R.styleable.CommitButton_commit_textFontWeight, 0)
         it.setTextColor(if (isSelected) selectedTextColor else unselectedTextColor)
         it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
         it.text = text
         // Weight-based Typeface.create exists from API 28. A weight of 0 (the default) or one
         // outside 1..1000 leaves the typeface unchanged, and italic is kept from the current
         // typeface.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && fontWeight in 1..1000) {
            val tf = it.typeface
            val typeface = android.graphics.Typeface.create(tf ?: android.graphics.Typeface.DEFAULT, fontWeight, tf?.isItalic ?: false)
            it.typeface = typeface
         }
      }
      ta.recycle()
   }

   fun showLoading() {
      binding.loading.setVisible()
   }

   fun hideLoading() {
      binding.loading.setGone()
   }

   /**
    * super.setSelected also passes the state to the children; the text colour is then swapped to
    * match.
    */
   override fun setSelected(selected: Boolean) {
      super.setSelected(selected)
      binding.btnCommit.setTextColor(if (selected) selectedTextColor else unselectedTextColor)
   }

   /**
    * 设置选中时textColor
    */
   fun setSelectedTextColor(@ColorInt color: Int) {
      // When not selected, the colour is only stored and takes effect on the next
      // setSelected(true).
      this.selectedTextColor = color
      if (isSelected){
         binding.btnCommit.setTextColor(color)
      }
   }

   fun setUnSelectedTextColor(@ColorInt color: Int) {
      this.unselectedTextColor = color
      if (!isSelected){
         binding.btnCommit.setTextColor(color)
      }
   }

   fun setText(text: String) {
      binding.btnCommit.text = text
   }

   fun setText(@StringRes resId: Int) {
      binding.btnCommit.setText(resId)
   }
}
