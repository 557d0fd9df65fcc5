/*
 * Shows a user avatar as a full-size ShapeableImageView with an AppCompatTextView of initials
 * stacked above it. setName cuts the name down to a few characters and recolours the image's
 * gradient background from the full name. setAvatar sends a local path or a URL to Glide. While
 * the image loads, or if it fails, a dim colour and the initials show; once an image arrives, the
 * listener hides the text. A click on the image goes to this view's listener or the parent's, and
 * a long press opens the last avatar URL through a routed preview service.
 */
package com.wellelin.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IntRange
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.imageview.ShapeableImageView
import com.wellelin.base.utils.resolveRouter
import com.wellelin.common.R
import com.wellelin.common.utils.StringCheckUtil
import com.wellelin.preview.provider.IPreviewService
import com.wellelin.views.utils.paletteFor
import java.io.File

/**
 * 头像控件
 */
class AvatarView @JvmOverloads constructor(
   context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
   // zhRule 为该值时取名字开头的字, 否则取末尾的字
   private var zhRuleDefault = 0
   private val defaultLength = 1
   private var defaultDrawable: Drawable? = null
   val imageView: ShapeableImageView
   val textView: AppCompatTextView
   private var name: String? = null
   private var enLength = 1
   private var zhLength = 2
   /**
    * Defaults to 1, so unless it is set to 0, an all-Chinese name shows its last zhLength
    * characters.
    */
   private var zhRule = 1
   private var avatarUrl: String? = null

   init {
      val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      imageView = ShapeableImageView(context, attrs, defStyleAttr)
      addView(imageView, params)
      // Added after the image so the initials draw on top of it. Both children receive the same
      // attrs, which is why readAttributes clears their backgrounds.
      textView = AppCompatTextView(context, attrs, defStyleAttr)
      addView(textView, params)
      if (attrs != null) {
         readAttributes(attrs)
      }
      // 点击转交给自身或父布局的点击事件
      imageView.setOnClickListener {
         // A listener set on the AvatarView itself takes priority. Otherwise the click is
         // forwarded to the parent, but only if the parent has a listener.
         if (hasOnClickListeners()) {
            performClick()
            return@setOnClickListener
         }
         // The cast throws when the parent is null or is not a ViewGroup, and runCatching turns
         // that into a no-op.
         runCatching {
            val parentGroup = parent as ViewGroup
            if (parentGroup.hasOnClickListeners()) {
               parentGroup.performClick()
            }
         }
      }
      // 长按预览头像
      imageView.setOnLongClickListener { v ->
         val url = avatarUrl
         if (!url.isNullOrEmpty()) {
            (resolveRouter("/module_preview/PreviewService") as? IPreviewService)?.previewDocument(v.context, url)
         }
         // Returns true to consume the long press, even when there is no URL to preview.
         true
      }
   }


   /**
    * Lengths and rule are read before setName, so the android:text initials are cut using the XML
    * values rather than the defaults.
    */
   private fun readAttributes(attrs: AttributeSet) {
      val ta = context.obtainStyledAttributes(attrs, R.styleable.AvatarView)
      imageView.background = null
      textView.background = null
      defaultDrawable = ta.getDrawable(R.styleable.AvatarView_default_src)
      enLength = ta.getInt(R.styleable.AvatarView_en_length, enLength)
      zhLength = ta.getInt(R.styleable.AvatarView_zh_length, zhLength)
      zhRule = ta.getInt(R.styleable.AvatarView_zh_rule, zhRule)
      setName(ta.getString(R.styleable.AvatarView_android_text))
      // 获取text, 背景使用 名字来生成
      ta.recycle()
   }

   /**
    * Recolours only when the image background is a GradientDrawable. A null or empty name gets
    * five identical grey stops, and any other name gets paletteFor's colours.
    */
   private fun updateGradientColors() {
      val colors = if (name.isNullOrEmpty()) {
         val defaultColor = Color.parseColor("#999999")
         listOf(defaultColor, defaultColor, defaultColor, defaultColor, defaultColor)
      } else {
         paletteFor(name!!)
      }
      val drawable = imageView.background
      // If a background is already set, apply the color to that background.
      // 修改渐变色
      if (drawable is GradientDrawable) {
         // mutate gives this view its own drawable state, so recolouring does not leak into other
         // views that share the same drawable.
         drawable.mutate()
         drawable.colors = colors.toIntArray()
      }
   }

   /**
    * Installs defaultDrawable as background before recolouring it, so the name-based gradient
    * applies to the drawable that is actually shown.
    */
   private fun setAvatarFromFile(file: File) {
      this.avatarUrl = "file://${file.path}"
      imageView.background = defaultDrawable
      updateGradientColors()
      imageView.setImageResource(R.color.black_20)
      textView.isVisible = true
      Glide.with(context).load(file).placeholder(defaultDrawable)
         .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
               e: GlideException?,
               model: Any?,
               target: Target<Drawable>,
               isFirstResource: Boolean,
            ): Boolean {
               imageView.setImageResource(R.color.black_20)
               textView.isVisible = true
               // Returning false lets Glide continue with its own handling for the target.
               return false
            }

            override fun onResourceReady(
               resource: Drawable,
               model: Any,
               target: Target<Drawable>,
               dataSource: DataSource,
               isFirstResource: Boolean,
            ): Boolean {
               imageView.setImageDrawable(resource)
               textView.isVisible = false
               return false
            }
         }).into(imageView)
   }

   /**
    * Unlike the file path, this path recolours the new background only when the load fails. A null
    * url is replaced by an empty string before loading.
    */
   private fun setAvatarFromNet(url: String?) {
      this.avatarUrl = url
      imageView.background = defaultDrawable
      imageView.setImageResource(R.color.black_20)
      textView.isVisible = true
      Glide.with(context).load(url ?: "").placeholder(defaultDrawable)
         .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
               e: GlideException?,
               model: Any?,
               target: Target<Drawable>,
               isFirstResource: Boolean,
            ): Boolean {
               imageView.setImageResource(R.color.black_20)
               textView.isVisible = true
               updateGradientColors()
               return false
            }

            override fun onResourceReady(
               resource: Drawable,
               model: Any,
               target: Target<Drawable>,
               dataSource: DataSource,
               isFirstResource: Boolean,
            ): Boolean {
               imageView.setImageDrawable(resource)
               textView.isVisible = false
               return false
            }

         }).into(imageView)
   }

   fun setAvatar(url: String?) {
      updateGradientColors()
      val fileUrl: String? = if (url == null) {
         null
      } else {
         if (url.startsWith("file://") || url.startsWith("/")) {
            url
         } else {
            null
         }
      }
      if (fileUrl == null) {
         setAvatarFromNet(url)
      } else {
         setAvatarFromFile(File(
            fileUrl.replace("file://", "") // 去掉多余部分,删除
         ))

      }

   }

   /**
    * These setters do not re-run setName, so they affect only the next name that is set.
    */
   fun setEnLength(length: Int) {
      enLength = length
   }

   fun setZhLength(length: Int) {
      zhLength = length
   }

   fun setZhRule(@IntRange(from = 0, to = 1) rule: Int) {
      zhRule = rule
   }

   /**
    * The full name is kept for colouring, and only the displayed text is shortened. With zhLength
    * 2 and zhRule 1, a three-character all-Chinese name shows its last two characters; with zhRule
    * 0 it shows its first two. A Latin name with enLength 1 shows its first character. Names
    * shorter than the limit are shown whole.
    */
   fun setName(text: String?) {
      this.name = text
      var userNameOut = text
      if (!userNameOut.isNullOrEmpty()) {
         val len = userNameOut.length
         if (StringCheckUtil.isAllChinese(userNameOut)) { // 纯中文, 不需要大小写
            if (len >= zhLength) {
               userNameOut = if (zhRule == zhRuleDefault) { // 取前 zhLength 个中文
                  userNameOut.substring(0, zhLength)
               } else {
                  // 取后 zhLength 个中文
                  userNameOut.substring(len - zhLength, len)
               }
            }
         } else {
            if (len >= enLength) {
               userNameOut = userNameOut.substring(0, enLength)
            }
         }
      }
      textView.text = userNameOut
      updateGradientColors()
   }


}
