package expo.modules.voicerecorder

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.views.ExpoView

/**
 * Draws the latest input levels from RecorderNotifier as bars, newest on the right, while active.
 */
class VoiceRecorderWaveformView(context: Context, appContext: AppContext) : ExpoView(context, appContext) {
  private val levels = ArrayDeque<Int>()
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
  private val barWidth = 3f * resources.displayMetrics.density
  private var active = false
  private var spreadToWidth = false
  private val listener: (Int?) -> Unit = { level -> post { onLevel(level) } }

  init {
    setWillNotDraw(false)
  }

  fun setActive(active: Boolean) {
    this.active = active
    if (!active) levels.clear()
    invalidate()
  }

  fun setWaveColor(color: Int) {
    paint.color = color
    invalidate()
  }

  fun setSpreadToWidth(spreadToWidth: Boolean) {
    this.spreadToWidth = spreadToWidth
    invalidate()
  }

  private fun onLevel(level: Int?) {
    // A reset (null) empties the wave; levels arriving while inactive are not kept.
    if (level == null) levels.clear() else if (active) levels.addLast(level)
    while (levels.size > MAX_BARS) levels.removeFirst()
    invalidate()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    RecorderNotifier.addListener(listener)
  }

  override fun onDetachedFromWindow() {
    RecorderNotifier.removeListener(listener)
    super.onDetachedFromWindow()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    if (levels.isEmpty() || width == 0) return
    val count = (width / (barWidth * 2)).toInt().coerceAtLeast(1)
    val shown = levels.toList().takeLast(count)
    // Spread: the shown bars fill the whole width; otherwise each bar keeps a fixed step from the
    // right edge.
    val step = if (spreadToWidth) width.toFloat() / shown.size else barWidth * 2
    val mid = height / 2f
    shown.forEachIndexed { index, level ->
      val x = width - (shown.size - index) * step + (step - barWidth) / 2
      val half = ((level / 100f) * height / 2).coerceAtLeast(barWidth / 2)
      canvas.drawRect(x, mid - half, x + barWidth, mid + half, paint)
    }
  }

  companion object {
    private const val MAX_BARS = 200
  }
}
